/*
 * End-to-end tests driven from the desktop's menus and the settings screen, on the small
 * collection the setup stores. Screens open through ScreenSupport.open, most often from the intent
 * the previous screen started. A called screen's result is handed back with receiveResult, and
 * drain waits for the background executor and the main looper before the checks. Several tests
 * then read the stored items through DataStore or AppData to see what a screen saved, and several
 * share helpers for the bulk update, the property chooser, the filter search and the map code.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.chooseCountries;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.click;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.filterFromYear;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.fromDesktopMenu;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.open;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.time.Duration;
import java.util.Calendar;

import app.actions.WantedListCsv;
import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.repository.CoinRepository;
import app.ui.tasks.ColorPickerListener;
import app.result.AppContext;
import app.search.SearchCriteria;
import app.storage.DataStore;
import app.storage.ItemSaver;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.stamps.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import it.dv.pocket.stamps.engine.gui.MascheraWantedListDett;
import me.piruin.quickaction.ActionItem;
import model.Region;

/**
 * Map, graphs, currencies and synchronisation; the insert screen's date and copy, the statistics' last
 * arrivals and the wanted list's search; opened from the desktop's menus and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopMenusTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // Great Britain with stamps of 1840 and 1841, Switzerland with one of 1843.

    @Before
    public void collection() throws Exception {
        // Starts a new collection, then stores each nation and its stamps directly, without going
        // through any screen.
        ScreenSupport.newCollection();
        // Each row holds code, name and currency, then one year per stamp; the inner loop makes
        // one stamp for each entry from index 3.
        for (String[] n : new String[][]{{"GB", "Great Britain", "Pound", "1840", "1841"}, {"CH", "Switzerland", "Franc", "1843"}}) {
            Nation nation = new Nation();
            nation.code = n[0];
            nation.name = n[1];
            nation.currency = n[2];
            ItemSaver.save(nation, true);
            for (int i = 3; i < n.length; i++) {
                Coin stamp = new Coin(nation);
                stamp.year = Integer.parseInt(n[i]);
                // Each stamp takes its nation's currency, so the charts and currency screens see
                // one currency per country.
                stamp.currency = nation.currency;
                DataStore.instance.storeCoin(stamp, true);
            }
        }
        // Loads what was stored into AppContext.data, which the screens read from.
        AppContext.data.reload(context);
    }

    @Test
    public void withoutMapsTheMapScreenPointsAtTheirDownload() throws Exception {
        // No maps are stored in this test, so the map screen's popup tip points at their download,
        // and its config button leads to MascheraConfig.
        MascheraMappa map = open(MascheraMappa.class, fromDesktopMenu(2));
        TextView tip = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(context.getString(R.string.download_first_maps), tip.getText().toString());
        map.findViewById(R.id.btnConfigMap).performClick();
        assertEquals(MascheraConfig.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the desktop: Settings, its massive updates, then the Filter: stamps of 1841 and later. */
    private static MascheraUpdateMassivi bulkFromSettings() throws Exception {
        MascheraDesktop desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.config_view_title);
        MascheraConfig config = open(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity());
        config.findViewById(R.id.btnConfMassiveUpdates).performClick();
        MascheraUpdateMassivi bulk = open(MascheraUpdateMassivi.class, shadowOf(config).getNextStartedActivity());
        bulk.findViewById(R.id.btnFiltra).performClick();
        // After this filter the table holds the 1841 and 1843 stamps, which the tests below count
        // as two.
        filterFromYear(bulk, "1841");
        return bulk;
    }

    /** The button tapped as a user can (only when enabled), then OK on its question. */
    private static void confirm(Activity screen, int button) throws Exception {
        shadowOf((android.view.View) screen.findViewById(button)).checkedPerformClick();
        // The latest AlertDialog is the question raised by the button just tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
    }

    @Test
    public void theBulkUpdateChangesJustTheFilteredStamps() throws Exception {
        MascheraUpdateMassivi bulk = bulkFromSettings();
        // Two stamps pass the filter.
        assertEquals("2", ((TextView) bulk.findViewById(R.id.txtTotTabella)).getText().toString());
        bulk.valueText.setText("5c");
        confirm(bulk, R.id.btnAggiorna);
        // Read from the store: the 1840 stamp, outside the filter, keeps an empty value.
        for (Coin stamp : DataStore.instance.coins(false))
            assertEquals(stamp.year >= 1841 ? "5c" : "", stamp.value);
    }

    /** A tap on a row of the bulk screen's table, which has no detail view, leaves the screen as it was. */
    @Test
    public void aTapOnARowOfTheBulkTableKeepsTheScreen() throws Exception {
        MascheraUpdateMassivi bulk = bulkFromSettings();
        // The row's view is taken from the adapter and clicked directly, then drained in case the
        // click posted work.
        bulk.adapter.getView(0, 0, null, bulk.table).performClick();
        drain();
        assertFalse(bulk.isFinishing());
        assertEquals("2", ((TextView) bulk.findViewById(R.id.txtTotTabella)).getText().toString());
    }

    @Test
    public void stampsDeletedInBulkLeaveTheChartAndTheCodesTable() throws Exception {
        // Deletes the two filtered stamps, leaving only Great Britain's 1840 stamp.
        confirm(bulkFromSettings(), R.id.btnDelete);
        MascheraGrafici screen = open(MascheraGrafici.class, fromDesktopMenu(1));
        // The chart's text is the third child of the filter button's parent; Switzerland, now
        // without stamps, is not listed.
        assertEquals("Great Britain: 1\n", ((TextView) ((ViewGroup) screen.filterButton.getParent()).getChildAt(2)).getText().toString());
        // Utilities, codes: the first currency (Great Britain's), every year.
        MascheraCodici codes = open(MascheraCodici.class, fromDesktopMenu(4, 2));
        ((ViewGroup) codes.fromView.getParent()).getChildAt(3).performClick();
        drain();
        // One row is left: the 1840 stamp.
        assertEquals(1, MascheraCodici.adapter.rows.size());
    }

    @Test
    public void theChartCountsTheStampsOfEachCountryThenOfASearch() throws Exception {
        MascheraGrafici screen = open(MascheraGrafici.class, fromDesktopMenu(1));
        TextView chart = (TextView) ((ViewGroup) screen.filterButton.getParent()).getChildAt(2);
        // One line per country with its stamp count.
        assertEquals("Great Britain: 2\nSwitzerland: 1\n", chart.getText().toString());
        screen.filterButton.performClick();
        Intent filter = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A search for year 1841, with the operator and collection fields set as the filter screen
        // would send them; Great Britain's 1840 stamp drops out of the count.
        SearchCriteria criteria = SearchCriteria.create(null, false, null, 0);
        criteria.year = 1841;
        criteria.yearOperator = 3;
        criteria.collection = 1;
        // The criteria go back under the criterioRicerca extra, the answer the chart reads from
        // the filter.
        shadowOf(screen).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("criterioRicerca", (Parcelable) criteria));
        assertEquals("Great Britain: 1\nSwitzerland: 1\n", chart.getText().toString());
        // The filter button shows that a search is active.
        assertTrue(screen.filterButton.checked);
    }

    @Test
    public void aColourSavedInTheChartSettingsShowsInTheChart() throws Exception {
        MascheraGrafici screen = open(MascheraGrafici.class, fromDesktopMenu(1));
        click(screen, R.string.config_graph_title);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chart settings screen is built from the intent the chart started for a result.
        MascheraDialogConfigGraph graph = open(MascheraDialogConfigGraph.class, settings);
        new ColorPickerListener(graph, R.id.btnColCr).onColorSelected(0xFF00FF00);
        graph.saveButton.performClick();
        drain();
        // The settings' result is handed back to the chart, which must then draw with the stored
        // colour.
        shadowOf(screen).receiveResult(settings, shadowOf(graph).getResultCode(), shadowOf(graph).getResultIntent());
        // The first slice takes the chosen colour, and there are two entries, one per country.
        assertEquals(0xFF00FF00, (int) screen.pie.getData().dataSet.colors.get(0));
        assertEquals(2, screen.pie.getData().dataSet.entries.size());
    }

    @Test
    public void aCurrencyPickedGoesBackToTheCountryScreen() throws Exception {
        // Item 1 of the same menu as the codes table starts MascheraValute.
        assertEquals(MascheraValute.class.getName(), fromDesktopMenu(4, 1).getComponent().getClassName());
        // Opens the country screen on CH through its codice extra.
        MascheraNazione country = open(MascheraNazione.class, new Intent(context, MascheraNazione.class).putExtra("codice", "CH"));
        click(country, android.R.string.search_go);
        Intent forResult = shadowOf(country).getNextStartedActivityForResult().intent;
        MascheraValute screen = open(MascheraValute.class, forResult);
        // One entry per currency: Pound and Franc.
        assertEquals(2, screen.currencySpinner.getCount());
        // In the order of the names: Great Britain, Switzerland.
        screen.list.performItemClick(null, 1, 1);
        // The currency screen's result goes back to the country screen that asked for it.
        shadowOf(country).receiveResult(forResult, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The country keeps its name; the pick answers it with the currency's country.
        assertEquals("Switzerland", country.nameEdit.getText().toString());
        assertEquals("CH", country.codeEdit.getText().toString());
    }

    @Test
    public void theStampsChangedOnTheOtherDeviceAreTakenIn() throws Exception {
        // The copy the other device sent (temp.db): the stamps of Great Britain changed there since.
        PocketCollectionDatabase received = new PocketCollectionDatabase(context, "temp.db");
        // Each stamp is copied through toBytes and fromBytes with its id cleared. Only Great
        // Britain's copies get new notes and an updatedAt 1000 later, so they are the newer side
        // of the synchronisation.
        for (Coin stamp : AppContext.data.coins) {
            Coin copy = PocketCollectionDatabase.fromBytes(PocketCollectionDatabase.toBytes(stamp));
            copy.id = 0;
            if (stamp.nation.code.equals("GB")) {
                copy.notes = "used";
                copy.updatedAt += 1000;
            }
            received.saveCoin(copy);
        }
        received.close();
        // Settings, its synchronisation button (with the permissions it asks for), a tap on each item.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_WIFI_STATE");
        MascheraDesktop desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.config_view_title);
        MascheraConfig config = open(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity());
        config.findViewById(R.id.btnConfSynch).performClick();
        MascheraSynch synch = open(MascheraSynch.class, shadowOf(config).getNextStartedActivity());
        // Two items are listed. Each tap is followed by draining, 200 ms of main-looper time for
        // delayed steps, and draining again.
        assertEquals(2, synch.list.getCount());
        for (int i = 0; i < 2; i++) {
            synch.list.performItemClick(null, 0, 0);
            drain();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            drain();
        }
        assertTrue(synch.isFinishing());
        // Still three stamps: the received changes replace stamps instead of adding new ones.
        assertEquals(3, AppContext.data.coins.size());
        for (Coin stamp : AppContext.data.coins)
            assertEquals(stamp.nation.code.equals("GB") ? "used" : "", stamp.notes);
    }

    /** A date as the date selection answers it: in the device's date format. */
    private static String shown(int year, int month, int day) {
        // clear() drops the current time, so the date is midnight of the given day. As in
        // Calendar, the month is 0-based, so 2 is the third month.
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        // The default locale's medium date style, which the test expects the date field to show.
        return DateFormat.getDateInstance().format(date.getTime());
    }

    @Test
    public void aDatePickedForAStampIsStoredAndShownOnReopen() throws Exception {
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        insert.valueEdit.setText("9d");
        insert.yearEdit.setText("1850");
        // The picker fields answer taps with the tips button on (MascheraInserimento.setEditable).
        insert.findViewById(R.id.btnToolTip).performClick();
        // Tapping the date field opens the picker that pickDate answers.
        insert.dateEdit.performClick();
        pickDate(insert, 2024, 2, 15);
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        // Reloading from the store makes the reopened screen read the saved stamp and not the
        // object still in memory.
        AppContext.data.reload(context);
        MascheraInserimento reopened = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // Finds the stamp whose value is 9d among the country's stamps and selects it in the
        // gallery.
        for (int i = 0; i < reopened.country.coins.size(); i++)
            if (reopened.country.coins.get(i).value.equals("9d")) reopened.coinGallery.performItemClick(null, i, i);
        assertEquals("9d", reopened.valueEdit.getText().toString());
        // The stored date comes back in the device's format.
        assertEquals(shown(2024, 2, 15), reopened.dateEdit.getText().toString());
    }

    @Test
    public void theStatisticsOfTheLastArrivalsCountOnlyTheStampsInsertedSince() throws Exception {
        // The insert dates, as the store writes them (AppUtils.dateFormat).
        for (Coin stamp : AppContext.data.coins) stamp.dataIns = stamp.year == 1843 ? "20240320" : "20200101";
        // The dates are set only on the in-memory stamps, and the statistics count from those.
        MascheraStatistiche stats = open(MascheraStatistiche.class, fromDesktopMenu(0, 5));
        TextView count = stats.findViewById(R.id.stBtnTabMonete);
        // All three stamps before any filter.
        assertEquals("3", count.getText().toString());
        stats.findViewById(R.id.btnFiltro).performClick();
        ShadowActivity.IntentForResult request = shadowOf(stats).getNextStartedActivityForResult();
        MascheraDialogFiltro filter = open(MascheraDialogFiltro.class, request.intent);
        // Last arrivals asks for a day; only the 1843 stamp's insert date falls after the day
        // picked.
        filter.lastCoinsButton.performClick();
        pickDate(filter, 2024, 2, 15);
        filter.findViewById(R.id.btnOK).performClick();
        shadowOf(stats).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void theWantedListSearchedForOneCountryShowsOnlyItsRows() throws Exception {
        // One wanted item per nation, added only in memory.
        for (Nation nation : AppContext.data.nations) AppContext.data.wantedList.add(new Coin2(nation));
        MascheraWantedList list = open(MascheraWantedList.class, fromDesktopMenu(0, 6));
        // Two rows, one for each country.
        assertEquals(2, list.table.getAdapter().getRowCount());
        click(list, android.R.string.search_go);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        MascheraDialogFiltro filter = open(MascheraDialogFiltro.class, request.intent);
        // Only Switzerland is chosen in the filter.
        chooseCountries(filter, "Switzerland");
        filter.findViewById(R.id.btnOK).performClick();
        shadowOf(list).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        drain();
        assertEquals(1, list.table.getAdapter().getRowCount());
        // The list's static items now hold only the Swiss row.
        assertEquals("CH", MascheraWantedList.items.get(0).nation.code);
    }

    /** A wanted stamp that a set holds: its detail, opened by the wanted list's Modify, lights the set icon. */
    @Test
    public void aWantedStampInASetShowsTheSetIconInItsDetail() throws Exception {
        Coin2 wanted = new Coin2(AppContext.data.nations.get(0));
        // Id 99 ties the wanted item to the set through the set's coinIds.
        wanted.id = 99;
        AppContext.data.wantedList.add(wanted);
        app.model.CardItem set = new app.model.CardItem();
        set.type = 1;
        set.coinIds.add(99L);
        AppContext.data.cards.add(set);
        MascheraWantedList list = open(MascheraWantedList.class, fromDesktopMenu(0, 6));
        // A long press on the row's cell raises its menu, and choose(1) takes the Modify entry,
        // which starts the detail for a result.
        list.table.getAdapter().getView(0, 1, null, list.table).performLongClick();
        MascheraPaginaTest.choose(1);
        it.dv.pocket.stamps.engine.gui.MascheraWantedListDett detail = open(it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        // The set icon is on because a set's coinIds holds 99; no group holds the item, so the
        // group icon keeps its plain drawable.
        assertEquals(R.drawable.ics_tool_set_on, shadowOf(detail.setButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ics_tool_group, shadowOf(detail.groupButton.getDrawable()).getCreatedFromResId());
    }

    /** Settings' read-only box saved: the insert screen's stamp pickers are off. */
    @Test
    public void theReadOnlySettingTurnsOffTheInsertScreensPickers() throws Exception {
        MascheraDesktop desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.config_view_title);
        MascheraConfig config = open(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity());
        // The reference value and sub-collection fields are filled in as well before saving.
        config.readOnlyCheckBox.performClick();
        config.refValueText.setText("EUR");
        config.subCollectionText.setText("Main");
        config.saveButton.performClick();
        drain();
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // Each attribute picker button of the insert screen is disabled.
        for (int picker : new int[]{R.id.btnTipologia, R.id.btnBordo, R.id.btnFiligrana, R.id.btnTipoStampa, R.id.btnColori})
            assertFalse(insert.findViewById(picker).isEnabled());
    }

    /** The border ticked Default in the insert screen's border list is the border of a new stamp. */
    @Test
    public void aNewStampTakesTheBorderTickedAsDefault() throws Exception {
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // The border button's id comes from the stamps engine's own R class.
        insert.findViewById(it.dv.pocket.stamps.engine.R.id.btnBordo).performClick();
        it.dv.pocket.stamps.engine.gui.MascheraDialogTipologica borders = open(it.dv.pocket.stamps.engine.gui.MascheraDialogTipologica.class,
                shadowOf(insert).getNextStartedActivityForResult().intent);
        app.vellevel.AttributeTableAdapter list = (app.vellevel.AttributeTableAdapter) borders.table.getAdapter();
        // Column 3 is the Default box.
        list.getView(1, 3, null, borders.table).findViewById(android.R.id.checkbox).performClick();
        drain();
        // A new stamp is started after the Default box is ticked, and it takes item 1's id and
        // name.
        insert.findViewById(R.id.btnNewMoneta).performClick();
        assertEquals(list.items.get(1).id, insert.borderCode);
        assertEquals(list.items.get(1).name, insert.borderEdit.getText().toString());
    }

    /** Copy, the km box of the property chooser tapped, its OK; the chooser's answer back to the insert screen. */
    private static void copyTogglingKm(MascheraInserimento insert) throws Exception {
        insert.findViewById(R.id.btnCopyMoneta).performClick();
        ShadowActivity.IntentForResult request = shadowOf(insert).getNextStartedActivityForResult();
        MascheraDialogPropertyChooser chooser = open(MascheraDialogPropertyChooser.class, request.intent);
        click(chooser, R.string.km);
        click(chooser, R.string.ok);
        drain();
        shadowOf(insert).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void aCopyTakesTheKmOnlyWhenItIsChosen() throws Exception {
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // Every stamp of the insert screen's country gets the km value SG 1, in memory only.
        for (Coin stamp : insert.country.coins) stamp.km = "SG 1";
        // The first copy, with the km box toggled, takes the other stamp's km.
        copyTogglingKm(insert);
        assertEquals("SG 1", insert.kmEdit.getText().toString());
        insert.findViewById(R.id.btnNewMoneta).performClick();
        // Toggling the box a second time turns km off again, so this copy leaves it empty.
        copyTogglingKm(insert);
        assertEquals("", insert.kmEdit.getText().toString());
        // The year's flag stays on: it is copied.
        assertTrue(insert.yearEdit.getText().toString().startsWith("184"));
    }

    /** Whether the view comes to show a red picture (Glide loads it in the background). */
    static boolean showsRed(ImageView view) throws Exception {
        // Polls up to 300 times, 10 ms apart (about three seconds), idling the main looper so the
        // loaded picture can be set.
        for (int i = 0; i < 300; i++) {
            if (view.getDrawable() instanceof BitmapDrawable) {
                // Pixel (2, 2) lies inside the picture. Red above 200 with green below 50 counts
                // as red, which allows for scaling.
                int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(2, 2);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 50) return true;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEditedWantedStampShowsAndKeepsItsPicture() throws Exception {
        // A wanted item with value 1d, stored with a 64 by 48 red picture.
        Coin2 wanted = new Coin2(AppContext.data.nations.get(0));
        wanted.value = "1d";
        DataStore.instance.storeCoin(wanted, true);
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Saved with the same true flag that the load at the end uses.
        CoinRepository.savePicture(wanted, CoinRepository.toBytes(red), true);
        AppContext.data.reload(context);
        MascheraWantedList list = open(MascheraWantedList.class, fromDesktopMenu(0, 6));
        // The wanted stamp's menu, Edit.
        WantedListCsv.createQuickActionMenu(list, MascheraWantedList.items.get(0), null, list.launcher).onActionItemClickListener.onItemClick(new ActionItem(1, "", -1));
        // The Edit action starts the detail screen for a result.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        MascheraWantedListDett detail = open(MascheraWantedListDett.class, request.intent);
        assertTrue(showsRed(detail.findViewById(R.id.imgFotoWL)));
        detail.findViewById(R.id.btnWLOk).performClick();
        drain();
        shadowOf(list).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        drain();
        // After OK and the list's handling of the result, the stored picture must still decode to
        // the 64-pixel-wide original.
        byte[] kept = CoinRepository.load(wanted.id, true);
        assertEquals(64, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
    }

    @Test
    public void aFieldAddedInTheSettingsIsFilledOnTheInsertAndBulkScreensAndStored() throws Exception {
        MascheraDesktop desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.config_view_title);
        MascheraConfig config = open(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity());
        // Settings, the custom fields section, then Add, which appends a row whose name is set to
        // Perforation.
        config.findViewById(R.id.btnConfCustom).performClick();
        config.findViewById(R.id.btnConfAdd).performClick();
        TableLayout fields = config.customConfig.table;
        ((TextView) ((TableRow) fields.getChildAt(fields.getChildCount() - 1)).getChildAt(0)).setText("Perforation");
        config.refValueText.setText("EUR");
        config.subCollectionText.setText("Main");
        config.saveButton.performClick();
        drain();
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // The new field shows on the insert screen as its first custom edit.
        assertTrue(insert.customEdits[0].isShown());
        insert.yearEdit.setText("1850");
        insert.customEdits[0].setText("14");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        // Only the new 1850 stamp holds 14; the others have an empty first custom field.
        for (Coin stamp : DataStore.instance.coins(false))
            assertEquals(stamp.year == 1850 ? "14" : "", stamp.customFields.get(0).value);
        MascheraUpdateMassivi bulk = bulkFromSettings();
        assertTrue(bulk.customEdits[0].isShown());
        bulk.customEdits[0].setText("12");
        confirm(bulk, R.id.btnAggiorna);
        // The bulk update writes 12 to the stamps from 1841 on, the 1850 one included; the 1840
        // stamp stays empty.
        for (Coin stamp : DataStore.instance.coins(false))
            assertEquals(stamp.year >= 1841 ? "12" : "", stamp.customFields.get(0).value);
    }

    /** The slideshow's detail of a stamp saved with a value and a currency: its face value row and its country's flag. */
    @Test
    public void theSlideshowDetailShowsTheFaceValueAndTheFlag() throws Exception {
        // A 3 by 2 PNG flag for GB, drawn with ImageIO and saved through ImageCache before the
        // reload.
        model.FlagEntry flag = new model.FlagEntry();
        flag.name = "GB";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        flag.image = png.toByteArray();
        graphics.ImageCache.saveFlag(flag);
        AppContext.data.reload(context);
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        insert.valueEdit.setText("0.50");
        insert.yearEdit.setText("1850");
        // Currency position 1 is picked; the slideshow shows it as Pound.
        insert.currencySpinner.setSelection(1);
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();

        MascheraSlideShow show = open(MascheraSlideShow.class, fromDesktopMenu(0, 4));
        // Selects the 1850 stamp among those the slideshow shows.
        for (int i = 0; i < show.moneteMostrate.size(); i++)
            if (show.moneteMostrate.get(i).year == 1850) show.selectItem(i);
        // The detail is HTML loaded into the WebView; the last data loaded is checked.
        String html = shadowOf((android.webkit.WebView) show.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        // Face value row: the nominal label cell, then 0.5 in AppUtils.priceFormat followed by the
        // currency name.
        assertTrue(html, html.contains(context.getString(R.string.nominal) + "</td><td colspan='3'>"
                + app.actions.AppUtils.priceFormat.format(0.5) + " Pound"));
        android.widget.ImageView shown = show.findViewById(R.id.lblFlgNazione);
        // The flag shown is the 3-pixel-wide picture saved above.
        assertEquals(3, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** Copy with the place ticked: a new stamp takes the other stamp's book, its place within left to pick. */
    @Test
    public void aCopyTakesTheBookOfThePlace() throws Exception {
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // Every stamp of the country gets posLevel1 2 and posLevel2 3, in memory only.
        for (Coin stamp : insert.country.coins) {
            stamp.posLevel1 = 2;
            stamp.posLevel2 = 3;
        }
        copyTogglingKm(insert);
        insert.yearEdit.setText("1850");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        // The saved stamp keeps posLevel1 2 from the copy, while posLevel2 is back at 0.
        assertEquals(2, insert.coin.posLevel1);
        assertEquals(0, insert.coin.posLevel2);
    }

    /**
     * Hands a called screen's result back to the screen that started it, then drains the work the
     * answer starts.
     */
    private static void answer(Activity host, Intent request, Activity called) throws Exception {
        shadowOf(host).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        drain();
    }

    /**
     * The intent of the last search, kept so that listed can answer it.
     */
    private Intent searchRequest;

    /** The insert screen's search (request 121): its filter. */
    private MascheraDialogFiltro search(MascheraInserimento insert) throws Exception {
        insert.findViewById(R.id.btnSearchMoneta).performClick();
        searchRequest = shadowOf(insert).getNextStartedActivityForResult().intent;
        return open(MascheraDialogFiltro.class, searchRequest);
    }

    /** OK on the filter, its answer to the insert screen: the rows of the item list of the tables it opens. */
    private String listed(MascheraInserimento insert, MascheraDialogFiltro filter) throws Exception {
        filter.findViewById(R.id.btnOK).performClick();
        answer(insert, searchRequest, filter);
        // After the filter's answer the insert screen starts the tables screen.
        MascheraTabelle tables = open(MascheraTabelle.class, shadowOf(insert).getNextStartedActivity());
        // Type 5 is selected and its listener called directly, so the item list loads before the
        // drain.
        tables.typeSpinner.setSelection(5);
        tables.onItemSelected(tables.typeSpinner, null, 5, 5);
        drain();
        StringBuilder rows = new StringBuilder();
        // Each row's cells are joined by a vertical bar and ended with a semicolon; cells "",
        // "1841" and "" give "|1841|;".
        for (String[] row : MascheraTabelle.tableModel.rows) rows.append(String.join("|", row)).append(';');
        return rows.toString();
    }

    @Test
    public void theInsertScreensSearchListsTheMatchingStampsInTheTables() throws Exception {
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        MascheraDialogFiltro filter = search(insert);
        // Selects 1841 in the year spinner by its text.
        for (int i = 0; i < filter.yearSpinner.getCount(); i++)
            if ("1841".equals(String.valueOf(filter.yearSpinner.getItemAtPosition(i)))) filter.yearSpinner.setSelection(i);
        // Only the 1841 stamp matches.
        assertEquals("|1841|;", listed(insert, filter));
    }

    /**
     * The countries chosen offer their regions (ActivityResultHandler type 1, request 113); one narrows the search
     * to its own country's stamps: Switzerland's region 2 is no match for Great Britain's.
     */
    @Test
    public void theSearchNarrowedToARegionOfTheChosenCountryListsItsStamps() throws Exception {
        northAndSouth();
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        MascheraDialogFiltro filter = search(insert);
        chooseCountries(filter, "Great Britain", "Switzerland");
        // Five entries once both countries are chosen. Position 2 yields Great Britain's 1841
        // stamp, its last one and so the one in region 2.
        assertEquals(5, filter.nationSpinner.getCount());
        filter.nationSpinner.setSelection(2);
        assertEquals("|1841|;", listed(insert, filter));
    }

    /** Slide show → Filter reopened on a search with a region: the regions and the one chosen (of the second country) come back. */
    @Test
    public void theFilterReopenedKeepsTheRegionChosen() throws Exception {
        northAndSouth();
        MascheraSlideShow show = open(MascheraSlideShow.class, fromDesktopMenu(0, 4));
        show.findViewById(R.id.btnFiltra).performClick();
        Intent request = shadowOf(show).getNextStartedActivityForResult().intent;
        MascheraDialogFiltro filter = open(MascheraDialogFiltro.class, request);
        chooseCountries(filter, "Great Britain", "Switzerland");
        // Position 4 falls in the second country's part of the list; the reopened filter must
        // bring back both the count and that position.
        filter.nationSpinner.setSelection(4);
        filter.findViewById(R.id.btnOK).performClick();
        answer(show, request, filter);
        show.findViewById(R.id.btnFiltra).performClick();
        filter = open(MascheraDialogFiltro.class, shadowOf(show).getNextStartedActivityForResult().intent);
        assertEquals("5 4", filter.nationSpinner.getCount() + " " + filter.nationSpinner.getSelectedItemPosition());
    }

    /** Every country gets the regions North (1) and South (2); its last stamp is of South. */
    private void northAndSouth() throws Exception {
        for (Nation nation : AppContext.data.nations) {
            for (String name : new String[]{"North", "South"}) {
                Region region = new Region();
                region.name = name;
                // Numbers follow each nation's current region count, so they start again at 1 for
                // each nation.
                region.number = nation.regions.size() + 1;
                nation.regions.add(region);
            }
            ItemSaver.save(nation, false);
            // The last stamp of each nation, 1841 for Great Britain and 1843 for Switzerland, is
            // moved to region 2 and stored.
            Coin last = nation.coins.get(nation.coins.size() - 1);
            last.periodId = 2;
            DataStore.instance.storeCoin(last, true);
        }
        AppContext.data.reload(context);
    }

    /** Maps stored: euromap.svg with the regions GB and FR. */
    private static void storeMap() throws Exception {
        // Written into AppUtils.appDir, where the map screen finds its maps.
        try (FileWriter out = new FileWriter(new File(AppUtils.appDir, "euromap.svg"))) {
            out.write("<svg><path id=\"GB\" d=\"M0 0\"/><path id=\"FR\" d=\"M1 1\"/></svg>");
        }
    }

    /** The map code (request 107): a map's row tapped, then its second region. */
    private static void pickMapCode(Activity host, android.view.View button) throws Exception {
        button.performClick();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        MascheraMappa maps = open(MascheraMappa.class, request);
        ((ListView) ((ViewGroup) maps.findViewById(R.id.btnConfigMap).getParent()).getChildAt(1)).performItemClick(null, 0, 0);
        // Item 1 of the region dialog is FR, the second path of the stored map.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(host, request, maps);
    }

    @Test
    public void aMapCodePickedOnTheMapsIsTheInsertScreensCode() throws Exception {
        storeMap();
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        pickMapCode(insert, insert.mapButton);
        // The picked region's id becomes the button's text.
        assertEquals("FR", ((TextView) insert.mapButton).getText().toString());
    }

    /** The mint button offers the nation's mints, the notes button edits the notes, the country button opens the country. */
    @Test
    public void theInsertScreensMintNotesAndCountryButtons() throws Exception {
        Nation gb = CountryLookup.find("GB", AppContext.data.nations);
        // London is set as a mint in memory, and the mint button's popup offers it.
        gb.coins.get(0).mint = "London";
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        insert.findViewById(R.id.btnZecca).performClick();
        assertTrue(insert.mintEdit.isPopupShowing());
        assertEquals("London", insert.mintEdit.getAdapter().getItem(0));
        // The notes button opens an editor dialog, which writeNotes fills in and confirms.
        insert.findViewById(R.id.btnNote).performClick();
        writeNotes("Hinged");
        assertEquals("Hinged", insert.notesEdit.getText().toString());
        insert.findViewById(R.id.btnOpenNaz).performClick();
        Intent country = shadowOf(insert).getNextStartedActivity();
        assertEquals(MascheraNazione.class.getName(), country.getComponent().getClassName());
        // The country screen opens on the insert screen's country code.
        assertEquals(insert.country.code, country.getStringExtra("codice"));
    }

    private static void writeNotes(String notes) {
        // The latest AlertDialog's view is the text field edited.
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(editor).getView()).setText(notes);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bulk screen's set (request 111) and map code (107), applied alone, then its year and notes reach the filtered stamps. */
    @Test
    public void theBulkUpdatePutsTheFilteredStampsInASetWithAMapCodeYearAndNotes() throws Exception {
        // A set named Blues, stored straight through the card DAO and then loaded.
        CardItem card = new CardItem();
        card.code = card.name = "Blues";
        card.type = 1;
        DataStore.instance.cardDao().insert(card);
        AppContext.data.reload(context);
        storeMap();
        MascheraUpdateMassivi bulk = bulkFromSettings();
        // First pass: only the set and the map code are applied to the filtered stamps.
        bulk.findViewById(R.id.btnSet).performClick();
        Intent request = shadowOf(bulk).getNextStartedActivityForResult().intent;
        MascheraDialogSet sets = open(MascheraDialogSet.class, request);
        // Row 0 is the Blues set.
        sets.table.getAdapter().getView(0, 0, null, sets.table).performClick();
        click(sets, R.string.ok);
        answer(bulk, request, sets);
        pickMapCode(bulk, bulk.mapCodeButton);
        confirm(bulk, R.id.btnAggiorna);
        // Second pass on a new bulk screen: year 1900 from the date dialog, and notes Hinged.
        bulk = bulkFromSettings();
        bulk.findViewById(R.id.btnDlgAnno).performClick();
        android.app.DatePickerDialog year = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        year.updateDate(1900, 0, 1);
        year.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bulk.findViewById(R.id.btnNote).performClick();
        writeNotes("Hinged");
        confirm(bulk, R.id.btnAggiorna);

        AppContext.data.reload(context);
        int changed = 0;
        // Counts the stamps that carry all four changes: notes, map code, year and membership of
        // the set.
        for (Coin stamp : DataStore.instance.coins(false))
            if ("Hinged".equals(stamp.notes) && "FR".equals(stamp.mapCode) && stamp.year == 1900
                    && AppContext.data.cards.get(0).coinIds.contains(stamp.id)) changed++;
        // Both filtered stamps took every change, and the set holds just those two.
        assertEquals(2, changed);
        assertEquals(2, AppContext.data.cards.get(0).coinIds.size());
    }
}
