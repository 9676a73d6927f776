/*
 * Tests WantedListCsv.importFromCsv against a database opened for the test and a config built by
 * hand with one nation, IT, and one card, C1. Each test feeds HEADER plus its rows through
 * importCsv and checks the returned list. Going by these tests, its first entry counts rows added
 * and its second counts rows that replaced an item, and messages follow. Imported items are
 * checked both in AppContext.config.coins and in the store.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.CardItem;
import app.model.Coin2;
import app.model.Nation;
import app.result.AppContext;
import app.stamps.StampsApp;
import app.storage.DataStore;
import app.stream.CoinStore;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
public class WantedListCsvTest {
    /**
     * Nineteen semicolon-separated columns, ending with id; the rows below fill them by position.
     */
    private static final String HEADER = "country;name;year;grade;price1;price2;price3;owned;cards;variant;"
            + "book;page;row;column;location;serial;condition;image;id\n";

    private Context context;
    private Nation italy;
    private CardItem card;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Opened under its own file name for each test and closed in tearDown.
        DataStore.open(context, "wanted-test.db");
        // An anonymous subclass gives each test a new config, whose lists are then filled by hand.
        AppContext.config = new StampsApp() {
        };
        AppContext.extendedDates = false;
        italy = new Nation();
        italy.code = "IT";
        italy.name = "Italy";
        // Mutable lists, since the import adds items to coins and ids to the card.
        AppContext.config.nations = new ArrayList<>(List.of(italy));
        AppContext.config.coins = new ArrayList<>();
        card = new CardItem();
        card.code = "C1";
        AppContext.config.cards = new ArrayList<>(List.of(card));
    }

    @After
    public void tearDown() {
        DataStore.instance.close();
    }

    /**
     * Prefixes the header and feeds the text as UTF-8 bytes.
     */
    private List<String> importCsv(String rows) {
        return WantedListCsv.importFromCsv(context,
                new ByteArrayInputStream((HEADER + rows).getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void importsARowStoresItAndLinksItsCards() {
        // The lower-case country "it" still resolves to the nation with code IT. Cards "C1" links
        // the item to that card. Book, page, row and column come back through getPosition as "1 2
        // 3 4".
        List<String> result = importCsv("it;Penny Black;1840;2;1.5;2.5;3;1;C1;red;1;2;3;4;box;99;1;img.jpg\n");

        // One row added, none replaced.
        assertEquals(List.of("1", "0"), result);
        assertEquals(1, AppContext.config.coins.size());
        Coin2 coin = AppContext.config.coins.get(0);
        assertSame(italy, coin.nation);
        assertEquals("Penny Black", coin.name);
        assertEquals(1840, coin.year);
        assertEquals(2, coin.grade);
        assertEquals(2.5, coin.price2, 0);
        assertTrue(coin.owned);
        assertEquals("red", coin.variant);
        assertEquals("1 2 3 4", coin.getPosition());
        assertEquals("box", coin.location);
        assertEquals(99, coin.serial);
        assertEquals("img.jpg", coin.imagePath);
        // A positive id shows the row was stored, and findById finds it in the store.
        assertTrue(coin.id > 0);
        assertNotNull(CoinStore.findById(coin.id));
        assertEquals(List.of(coin.id), new ArrayList<>(card.coinIds));
    }

    @Test
    public void rowWithAnIdReplacesTheCoinWithThatId() {
        // The old item is saved first so it has an id, and it is placed in the config list, where
        // the import must replace it.
        Coin2 old = new Coin2(italy);
        old.name = "Old";
        CoinStore.save(old, true);
        AppContext.config.coins.add(old);

        // The last column carries the old id, so the row replaces that item instead of adding one.
        List<String> result = importCsv("IT;New;1900;0;0;0;0;0;;;1;1;1;1;;0;0;;" + old.id + "\n");

        assertEquals(List.of("0", "1"), result);
        assertEquals(1, AppContext.config.coins.size());
        assertEquals("New", AppContext.config.coins.get(0).name);
        assertEquals(old.id, AppContext.config.coins.get(0).id);
    }

    @Test
    public void reportsUnknownCountriesWarningsAndRowsWithoutName() {
        // Three rows: an unknown country XX, a row with only three columns whose year is not a
        // number, and a row with an empty name.
        List<String> result = importCsv("XX;Name;1900\nIT;Short;year\nIT;;1900;0;0;0;0;0;;;1;1;1;1\n");

        assertEquals("1", result.get(0));
        assertEquals("0", result.get(1));
        // The unknown country is reported by row number and code, as 1(XX), and its row adds
        // nothing.
        assertEquals(context.getString(R.string.error_import_new_country, "1(XX)"), result.get(2));
        // The short row with a non-numeric year is still added, and a warning names it, its row
        // and its country.
        assertTrue(result.get(3).startsWith("Short (row 2, country IT)"));
        assertEquals(context.getString(R.string.alert_empty_description), result.get(4));
        assertEquals(5, result.size());
        // Only the Short row reached the config list, which is why the counts are 1 and 0.
        assertEquals("Short", AppContext.config.coins.get(0).name);
    }
}
