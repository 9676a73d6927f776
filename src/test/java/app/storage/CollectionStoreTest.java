/*
 * Round-trips a collection through DataStore. Each test opens test.db and saves a nation, GB, and
 * a card, VR, both to the store and to an AppData that was loaded before they existed. freshLoad
 * then closes the store and loads a new AppData from the same file. The first test checks that
 * items, their picture, the wanted list and attributes come back; the second checks that a deleted
 * item leaves its card's ids, in memory and after reload, and that it has no picture.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.actions.CachedList;
import app.model.Attribute;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.repository.CoinRepository;
import app.stream.AttributeStore;
import app.stream.CoinStore;
import app.stream.PictureLoader;
import persistence.CoinSaver;

@RunWith(RobolectricTestRunner.class)
public class CollectionStoreTest {

    private Context context;
    private AppData data;
    private Nation nation;
    private CardItem card;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        DataStore.open(context, "test.db");
        data = new AppData();
        data.reload(context);
        nation = new Nation();
        nation.code = "GB";
        nation.name = "United Kingdom";
        // Saved and also added to data by hand, since data was reloaded before they were stored.
        ItemSaver.save(nation, true);
        data.nations.add(nation);
        card = new CardItem();
        card.nation = "GB";
        card.code = "VR";
        card.name = "Victoria";
        PictureLoader.save(card);
        data.cards.add(card);
    }

    /** An item added as the insert screen does (new item, then linked into a set), with its picture. */
    private Coin insertCoin(String name) {
        Coin coin = new Coin(nation);
        coin.setName(name);
        coin.year = 1840;
        // The first save gives the item its id, which goes into the card's coinIds; the second
        // save comes after that link.
        CoinSaver.save(coin, false);
        card.coinIds.add(coin.id);
        CoinSaver.save(coin, true);
        // A three-byte picture, compared byte for byte after the reload.
        CoinRepository.savePicture(coin, new byte[]{1, 2, 3}, false);
        return coin;
    }

    private AppData freshLoad() {
        // The static instance is closed and dropped, so open reads test.db again instead of
        // keeping the old store.
        DataStore.instance.close();
        DataStore.instance = null;
        DataStore.open(context, "test.db");
        AppData fresh = new AppData();
        fresh.reload(context);
        return fresh;
    }

    @Test
    public void savedCollectionIsReadBackAfterAFreshLoad() {
        Coin coin = insertCoin("Penny Black");
        Coin2 wanted = new Coin2(nation);
        wanted.name = "Two Pence Blue";
        CoinStore.save(wanted, true);
        // After the reload, this attribute is the first entry of CachedList.borderList.
        AttributeStore.save(new Attribute("Imperforate", "", 1, 7));

        AppData fresh = freshLoad();

        Nation gb = fresh.nations.get(0);
        assertEquals("United Kingdom", gb.name);
        Coin read = gb.coins.get(0);
        assertEquals("Penny Black", read.name);
        assertEquals(1840, read.year);
        // The reloaded item points at the reloaded nation object itself.
        assertSame(gb, read.nation);
        assertTrue(fresh.cards.get(0).coinIds.contains(coin.id));
        assertArrayEquals(new byte[]{1, 2, 3}, CoinRepository.loadPicture(read.pictureId, false));
        assertEquals("Two Pence Blue", fresh.wantedList.get(0).name);
        assertEquals("Imperforate", CachedList.borderList.get(0).name);
    }

    @Test
    public void deletingAnItemUnlinksItFromItsSets() {
        Coin coin = insertCoin("Penny Red");

        // The in-memory card loses the id at once, before any reload.
        CoinStore.delete(coin);
        assertFalse(card.coinIds.contains(coin.id));

        AppData fresh = freshLoad();
        assertTrue(fresh.coins.isEmpty());
        assertTrue(fresh.cards.get(0).coinIds.isEmpty());
        // Zero: no picture is left for the deleted id.
        assertEquals(0, DataStore.instance.pictureOf(coin.id, false));
    }
}
