/*
 * Robolectric tests for the bulk-update screen. Each test stores stamps in the test collection and
 * opens the screen with a chosen subset of them. It then fills fields or pickers, confirms an
 * action and reopens the store from scratch to check what was written. The open and confirm
 * helpers hold the shared steps. ScreenTestSupport.settle runs after every action so that
 * background and main-thread work finishes before anything is asserted.
 */
package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import it.dv.pocket.stamps.engine.R;

import app.actions.CollectionSettings;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.stamps.StampsApp;
import app.storage.AppData;
import app.vellevel.SetTableAdapter;
import items.CoinCollection;
import persistence.CoinSaver;
import tableadapters.BaseTableAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraUpdateMassiviTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        // Runs before each test, so every test starts from the collection on "test.db" with the
        // one nation that openCollection saves.
        context = RuntimeEnvironment.getApplication();
        nation = ScreenTestSupport.openCollection(context);
    }

    private MascheraUpdateMassivi open(Coin... coins) {
        CoinCollection list = new CoinCollection();
        list.coinData.addAll(Arrays.asList(coins));
        // The stamps travel as a CoinCollection extra under the key "listaMonete", which is the
        // key the screen is opened with here.
        Intent intent = new Intent(context, MascheraUpdateMassivi.class).putExtra("listaMonete", list);
        // setup() drives the activity through create, start and resume, and settle then finishes
        // the work those steps posted, so the table is filled before a test reads it.
        MascheraUpdateMassivi screen = Robolectric.buildActivity(MascheraUpdateMassivi.class, intent).setup().get();
        ScreenTestSupport.settle();
        return screen;
    }

    private static void confirm(MascheraUpdateMassivi screen, int buttonId) {
        // The button only opens an AlertDialog; the latest dialog is the one this click opened,
        // and pressing its positive button confirms the action.
        screen.findViewById(buttonId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();
    }

    @Test
    public void filledFieldsGoToEveryListedStampAndTheOthersStay() {
        // The three stamps carry years 1900, 1910 and 1920 and weights 2, 3 and 4, so fields the
        // update leaves alone can still be told apart.
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        Coin b = ScreenTestSupport.storeStamp(nation, "2d", 1910, 3);
        Coin c = ScreenTestSupport.storeStamp(nation, "3d", 1920, 4);
        MascheraUpdateMassivi screen = open(a, b, c);
        screen.valueText.setText("5c");
        ScreenTestSupport.pick(screen, R.id.btnBordo, 2);
        confirm(screen, it.dv.pocket.engine.R.id.btnAggiorna);

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(3, stored.coins.size());
        // The loop expects the stamps back in the order they were stored, with years stepping
        // 1900, 1910, 1920, which shows each stamp kept its own year while value and border were
        // overwritten.
        int year = 1900;
        for (Coin coin : stored.coins) {
            assertEquals("5c", coin.value);
            assertEquals(2, coin.border);
            assertEquals(year, coin.year);
            year += 10;
        }
    }

    /** A price typed with a decimal comma, which does not parse, leaves each stamp's price as it was. */
    @Test
    public void aPriceThatDoesNotParseKeepsTheStoredPrices() {
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        // The price is set after storeStamp and saved again, so the store holds 2.5 before the
        // screen opens.
        a.price = 2.5;
        CoinSaver.save(a, true);
        MascheraUpdateMassivi screen = open(a);
        screen.priceText.setText("1,5");
        // A value is also typed, so the update does run and the unchanged price can only come from
        // the rejected "1,5".
        screen.valueText.setText("5c");
        confirm(screen, it.dv.pocket.engine.R.id.btnAggiorna);

        Coin stored = ScreenTestSupport.freshLoad(context).coins.get(0);
        assertEquals("5c", stored.value);
        assertEquals(2.5, stored.price, 0.001);
    }

    @Test
    public void deleteRemovesExactlyTheListedStamps() {
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        Coin b = ScreenTestSupport.storeStamp(nation, "2d", 1910, 3);
        Coin kept = ScreenTestSupport.storeStamp(nation, "3d", 1920, 4);
        MascheraUpdateMassivi screen = open(a, b);
        // Only a and b are listed, so kept must survive the delete.
        confirm(screen, it.dv.pocket.engine.R.id.btnDelete);

        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(1, stored.coins.size());
        assertEquals(kept.id, stored.coins.get(0).id);
    }

    @Test
    public void clearedFormChangesNothing() {
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1900, 2);
        MascheraUpdateMassivi screen = open(a);
        screen.valueText.setText("5c");
        ScreenTestSupport.pick(screen, R.id.btnBordo, 2);
        // Clear is pressed after the value and border were filled, so the confirmed update runs on
        // an empty form.
        screen.findViewById(it.dv.pocket.engine.R.id.btnClear).performClick();
        confirm(screen, it.dv.pocket.engine.R.id.btnAggiorna);

        Coin stored = ScreenTestSupport.freshLoad(context).coins.get(0);
        assertEquals("1d", stored.value);
        // A border of 0 and a weight of 2.0 are what storeStamp left, so neither the picked border
        // nor the typed value reached the store.
        assertEquals(0, stored.border);
        assertEquals(2.0, stored.weight, 0.001);
    }

    /** The table of the listed stamps (SetTableAdapter, filled by BulkLoadTask). */
    @Test
    public void tableHidesMissingColumnsSortsAndFilters() {
        CollectionSettings.put("HIDDEN_FIELDS", "DIMN");
        // b has the earlier year and a weight of 0, so it is the row that sorting by year and the
        // missing-weight filter both single out.
        Coin a = ScreenTestSupport.storeStamp(nation, "1d", 1910, 2);
        Coin b = ScreenTestSupport.storeStamp(nation, "2d", 1900, 0);
        MascheraUpdateMassivi screen = open(a, b);
        SetTableAdapter table = (SetTableAdapter) screen.adapter;
        // The total label counts the listed stamps, two here.
        assertEquals("2", ((TextView) screen.findViewById(it.dv.pocket.engine.R.id.txtTotTabella)).getText().toString());
        // Header 15 is the weight, 2 the year, 1 the value.
        assertEquals(0, table.columnWidths[column(table, 15)]);
        // Row -1 gives the header row; getView takes the column one below its position in
        // columnIndexes, hence the - 1. Clicking the year header sorts by year, putting b (1900)
        // before a (1910).
        table.getView(-1, column(table, 2) - 1, null, screen.table).findViewById(it.dv.pocket.engine.R.id.buttonHeader).performClick();
        assertEquals(b.id, table.items.get(0).id);
        View cell = table.getView(0, column(table, 1) - 1, null, screen.table);
        assertEquals("2d", ((TextView) ((BaseTableAdapter.ViewHolder) cell.getTag()).view).getText().toString());

        // The missing-data filter on the weight keeps only the stamp without one.
        int weight = Arrays.asList(AppContext.data.getColumnNames(context)).indexOf(screen.getString(R.string.weight));
        // A copy of the table's items is handed over, so filtering cannot change the screen's own
        // adapter.
        SetTableAdapter missing = new SetTableAdapter(screen, -1, null, weight, new ArrayList<>(table.items));
        assertEquals(1, missing.items.size());
        assertEquals(b.id, missing.items.get(0).id);
    }

    /**
     * Linear search for a header number in columnIndexes, giving its position or -1 when the
     * header is not shown. For example, with columnIndexes {0, 1, 2, 15}, column(table, 15)
     * returns 3.
     */
    private static int column(BaseTableAdapter table, int header) {
        for (int x = 0; x < table.columnIndexes.length; x++) {
            if (table.columnIndexes[x] == header) return x;
        }
        return -1;
    }
}
