/*
 * Robolectric tests that drive the app's screens the way a user reaches them from the desktop
 * menu, then check both what is stored and what is shown. Each test first seeds the collection
 * with the nation, storedSet and catalogue helpers. These write through DataStore or straight into
 * the catalogue tables, and the first two reload AppContext.data so the screens see the new rows.
 * A screen started for a result is built with startedFor, which records its request intent in the
 * static requests map. answer later looks up that intent to hand the called screen's result code
 * and data back to its caller, so every answer must follow the startedFor that built the same
 * screen. drain() is called after each action whose effects are asserted on.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import adapter.SetAdapter;
import app.actions.*;
import app.database.DatabaseManager;
import app.model.*;
import app.result.AppContext;
import app.storage.DataStore;
import app.storage.ItemSaver;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import me.piruin.quickaction.ActionItem;
import model.WantedCoin;
import tables.BaseTableModel;

/** Nations, sets and cards, cloning and tables, each from the desktop as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class NationsSetsTablesTest {

    /**
     * Nulls the static DataStore and DatabaseManager instances before loading the app data, so the
     * load does not reuse instances an earlier test filled.
     */
    @Before
    public void freshCollection() throws Exception {
        DataStore.instance = null;
        DatabaseManager.instance = null;
        AppContext.data.load(RuntimeEnvironment.getApplication());
    }

    /** A set (card of type 1) of the nation, stored and loaded. */
    private static void storedSet(String name, String nation) {
        // Inserts a card straight through the DAO, with code and name both set to the given name.
        CardItem card = new CardItem();
        card.code = card.name = name;
        // Type 1 is what makes the card a set; theSetsChosenFilterTheSlideShow shows that a type 2
        // card is not offered as one.
        card.type = 1;
        card.nation = nation;
        DataStore.instance.cardDao().insert(card);
        // The reload is needed because screens and the item lookup read AppContext.data, not the
        // DAO.
        AppContext.data.reload(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves the nation, then one Coin per item name bound to it, then reloads once so nations and
     * coins both reflect the new rows. With no items, only the nation is stored, as
     * aFileOpenedAloneShowsWithoutACountry uses.
     */
    private static void nation(String code, String name, String... items) {
        Nation nation = new Nation();
        nation.code = code;
        nation.name = name;
        DataStore.instance.nationDao().save(nation);
        for (String item : items) {
            Coin coin = new Coin(nation);
            coin.name = item;
            DataStore.instance.storeCoin(coin, false);
        }
        AppContext.data.reload(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first loaded coin with that exact name, or null. A misspelt name therefore fails
     * later, with a NullPointerException at the caller's field access. Edits made through the
     * returned object change the loaded coin in memory, and several tests rely on this without
     * storing it.
     */
    private static Coin item(String name) {
        for (Coin coin : AppContext.data.coins)
            if (coin.name.equals(name)) return coin;
        return null;
    }

    /**
     * Reloads first, so nations and stamps written by a screen are seen. The tests expect null
     * when no loaded nation has the code, as in the removal and multi-add cases.
     */
    private static Nation stored(String code) {
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        return CountryLookup.find(code, AppContext.data.nations);
    }

    /** A catalogue country with regions (name, currency; the first top level). */
    private static void catalogue(String code, String name, String... regions) {
        // Writes only to the catalogue tables, not to the collection, and does not reload
        // AppContext.data.
        SQLiteDatabase db = DatabaseManager.instance.getWritableDatabase();
        db.execSQL("INSERT INTO catalog_nations (code, name) VALUES (?, ?)", new Object[]{code, name});
        // Regions come in name, currency pairs. The first pair gets parent_id 0 and every later
        // pair 1. For Switzerland, Zurich and Geneva, Switzerland is stored with parent 0 and both
        // cities with parent 1. An odd count of strings throws on regions[i + 1]; no strings
        // stores the nation row alone.
        for (int i = 0; i < regions.length; i += 2)
            db.execSQL("INSERT INTO catalog_regions (nation, name, currency, parent_id) VALUES (?, ?, ?, ?)",
                    new Object[]{code, regions[i], regions[i + 1], i == 0 ? 0 : 1});
    }

    /** The desktop, its menu button pressed, then the menu entries with these titles. */
    private static MascheraDesktop fromDesktop(String... titles) {
        // Each call builds a new desktop; tests that open several menus one after another each get
        // their own.
        MascheraDesktop desktop = Robolectric.buildActivity(MascheraDesktop.class).setup().get();
        ScreenSupport.click(desktop, R.string.menu);
        // With no titles, the desktop comes back with only its menu popup open.
        pick(titles);
        return desktop;
    }

    private static void pick(String... titles) {
        for (String title : titles) {
            // The latest popup is fetched again for every title, so a title after a submenu entry
            // such as Consultation is looked up in the popup that entry opened.
            ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View found = null;
            // When several entries share the title, the last one wins. Every child is cast to
            // TextView, so the popup must hold only text entries.
            for (int i = 0; i < list.getChildCount(); i++)
                if (title.equals(((TextView) list.getChildAt(i)).getText().toString())) found = list.getChildAt(i);
            // Fails with the missing title as the message.
            assertNotNull(title, found);
            found.performClick();
        }
    }

    private static <T extends Activity> T started(Class<T> type) throws Exception {
        // Takes the next activity start the app made, rather than one started for a result. It
        // then checks its target class before building the screen with that very intent, so the
        // screen receives the extras the app put in.
        Intent next = StartTest.nextStarted(2000);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The country screen as a stamp's menu opens it (its country details). */
    private static MascheraNazione countryOf(String stamp) throws Exception {
        MascheraDesktop desktop = fromDesktop();
        // Opens the desktop without picking anything, then fires the stamp's context-menu action
        // with id 4 directly on the listener, for the stamp's nation. The Javadoc above names this
        // as its country details.
        new CoinContextMenuListener(desktop, null, new WantedCoin(item(stamp).nation), null).onItemClick(new ActionItem(4, "", -1));
        return started(MascheraNazione.class);
    }

    /**
     * France is opened with its two stamps, made the default country, then replaced by the
     * catalogue's French Republic through the search.
     */
    @Test
    public void aCountryFoundBySearchAndSavedHoldsItsStamps() throws Exception {
        nation("FR", "France", "Ceres", "Sower");
        catalogue("FRA", "French Republic");
        MascheraNazione screen = countryOf("Ceres");
        assertEquals("France", screen.nameEdit.getText().toString());
        ScreenSupport.click(screen, R.string.default_type);
        drain();
        // The default_type button stores the shown nation's code under DEFAULT_COUNTRY.
        assertEquals("FR", CollectionSettings.get("DEFAULT_COUNTRY"));
        screen.nameEdit.setText("French");
        screen.infoButton.performClick();
        drain();
        // The search for "French" finds only the one catalogue row inserted above.
        assertEquals(1, screen.results.getCount());
        screen.results.performItemClick(null, 0, 0);
        ScreenSupport.click(screen, R.string.ok);
        drain();
        // After OK, the nation carries the catalogue code and name, keeps both French stamps, and
        // no second nation is added. The count of one proves France was replaced, not copied.
        assertEquals("FRA", AppUtils.selectedNation);
        assertEquals("French Republic", stored("FRA").name);
        assertEquals(2, stored("FRA").coins.size());
        assertEquals(1, AppContext.data.nations.size());
    }

    /**
     * The insert screen opens on France, whose nation menu offers Remove, and the confirmation
     * dialog's positive button is pressed.
     */
    @Test
    public void aRemovedNationLeavesWithItsStamps() throws Exception {
        nation("FR", "France", "Ceres", "Sower");
        nation("IT", "Italy", "Siracusana");
        fromDesktop("Consultation", "Add");
        MascheraInserimento insert = started(MascheraInserimento.class);
        insert.findViewById(R.id.btnMenuNazione).performClick();
        pick("Remove");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertNull(stored("FR"));
        // Only Siracusana is left, so the removal took France's two stamps with it.
        assertEquals(1, DataStore.instance.coins(false).size());
        // The insert screen moves on to the remaining nation.
        assertEquals("IT", insert.country.code);
    }

    /**
     * Three catalogue countries are listed, and Austria and Switzerland at positions 0 and 2 are
     * ticked; Germany at position 1 is left out.
     */
    @Test
    public void twoCountriesAddedAtOnceAppearWithTheirRegions() throws Exception {
        catalogue("AT", "Austria", "Austria", "EUR");
        catalogue("DE", "Germany", "Germany", "EUR");
        catalogue("CH", "Switzerland", "Switzerland", "CHF", "Zurich", "CHF", "Geneva", "CHF");
        fromDesktop("Tools", "Add several countries");
        MascheraAddMultiNazione screen = started(MascheraAddMultiNazione.class);
        ScreenSupport.click(screen, R.string.search_title);
        drain();
        // The total label counts the catalogue countries found: 3.
        assertEquals("3", ((TextView) screen.findViewById(R.id.txtTotTabella)).getText().toString());
        screen.listView.performItemClick(null, 0, 0);
        screen.listView.performItemClick(null, 2, 2);
        ScreenSupport.click(screen, R.string.ok);
        drain();
        // Switzerland's three regions come back in name order, and its currency is taken from
        // them.
        assertEquals("[Geneva, Switzerland, Zurich]", stored("CH").regions.toString());
        assertEquals("CHF", stored("CH").currency);
        assertEquals("[Austria]", stored("AT").regions.toString());
        // Germany was not ticked, so it is not stored, and the gallery holds only the two added
        // countries.
        assertNull(stored("DE"));
        assertEquals(2, new CountryGalleryAdapter(screen).getCount());
    }

    @Test
    public void aFileTabAddedToACardShows() throws Exception {
        nation("FR", "France", "Ceres");
        CardItem card = new CardItem();
        card.name = "Blues";
        card.nation = "FR";
        DataStore.instance.cardDao().insert(card);
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        ScreenSupport.click(countryOf("Ceres"), R.string.set);
        MascheraSchede screen = started(MascheraSchede.class);
        screen.cardList.performItemClick(null, 0, 0);
        ScreenSupport.click(screen, R.string.add);
        // The Add button starts a document picker for a result. Its answer is faked with a content
        // URI whose stream is registered with two bytes, so the screen has something to read.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://docs/document/primary%3ADocs%2Fblues.pdf");
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2}));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        drain();
        // The tab's file name is the URI's decoded last path segment: primary%3ADocs%2Fblues.pdf
        // decodes to primary:Docs/blues.pdf, and the name is blues.pdf.
        assertEquals("blues.pdf", ((Tab) screen.tabSpinner.getSelectedItem()).fileName);
        // card.id is filled by the DAO insert above; the stored tab points to that card.
        assertEquals(card.id, DataStore.instance.tabDao().getAll().get(0).collectionId);
        assertEquals(View.VISIBLE, screen.tabPicture.getVisibility());

        // Remove deletes the card both from the screen's list and from storage. The sum of the two
        // counts is 0 only when both are empty.
        ScreenSupport.click(screen, R.string.remove);
        drain();
        assertEquals(0, screen.cardList.getCount() + DataStore.instance.cardDao().getAll().size());
    }

    @Test
    public void aFileOpenedAloneShowsWithoutACountry() throws Exception {
        // A nation with no stamps; the file is opened with a null country and the URI alone.
        nation("FR", "France");
        MascheraDesktop host = fromDesktop();
        Uri uri = Uri.parse("content://docs/export.csv");
        shadowOf(host.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1}));
        // As the export opens what it wrote (ArgumentDispatchRunnable kind 2).
        MascheraSchede.open(host, null, uri);
        // The screen still shows the one file as a tab.
        assertEquals(1, started(MascheraSchede.class).tabSpinner.getCount());
    }

    @Test
    public void theSetsChosenFilterTheSlideShow() throws Exception {
        nation("FR", "France", "Ceres");
        // Three cards are added to AppContext.data only, without storing: BL is a set of no
        // nation, RD has type 2 and no nation, and FB is a set of France.
        for (String[] c : new String[][]{{"BL", null}, {"RD", null}, {"FB", "FR"}}) {
            CardItem card = new CardItem();
            card.code = c[0];
            card.type = c[0].equals("RD") ? 2 : 1;
            card.nation = c[1];
            AppContext.data.cards.add(card);
        }
        fromDesktop("Consultation", "Slideshow");
        MascheraSlideShow show = started(MascheraSlideShow.class);
        // The set button starts the set dialog for a result, which is built from that request so
        // its answer can be routed back.
        show.btnSet.performClick();
        Intent request = shadowOf(show).getNextStartedActivityForResult().intent;
        MascheraDialogSet sets = Robolectric.buildActivity(MascheraDialogSet.class, request).setup().get();
        // Only the set of no one country is offered.
        assertEquals("[BL]", sets.matching.toString());
        ((SetAdapter) sets.table.getAdapter()).getView(0, 0, null, sets.table).performClick();
        ScreenSupport.click(sets, R.string.ok);
        // The dialog's result is handed back by hand, since the slideshow does not receive it
        // otherwise in this test.
        shadowOf(show).receiveResult(request, shadowOf(sets).getResultCode(), shadowOf(sets).getResultIntent());
        drain();
        // The filter shows as "1:BL", the picked set with type 1.
        assertEquals("[1:BL]", show.searchCriteria.filters.toString());
    }

    /** Set on the insert screen: the stamp put in a set of its nation lights the set icon and is stored in it. */
    @Test
    public void aStampPutInASetOnTheInsertScreenLightsItsIconAndIsStoredInIt() throws Exception {
        nation("FR", "France", "Ceres");
        // Blues is the only set, so row 0 of the set dialog is Blues.
        storedSet("Blues", "FR");
        fromDesktop("Consultation", "Add");
        MascheraInserimento insert = started(MascheraInserimento.class);
        // Clicking gallery item 0 brings up Ceres, the only French stamp, on the insert screen.
        insert.coinGallery.performItemClick(null, 0, 0);
        insert.setButton.performClick();
        MascheraDialogSet sets = startedFor(insert, MascheraDialogSet.class);
        sets.table.getAdapter().getView(0, 0, null, sets.table).performClick();
        ScreenSupport.click(sets, R.string.ok);
        answer(insert, sets);
        // Drawables are compared by constant state, because two loads of the same resource give
        // different objects that share one state.
        assertEquals(insert.getDrawable(R.drawable.ics_tool_set_on).getConstantState(), insert.setButton.getDrawable().getConstantState());
        insert.yearEdit.setText("1849");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        // After saving and reloading, the set's coin ids hold just the stamp saved from the insert
        // screen.
        assertEquals("[" + insert.coin.id + "]", AppContext.data.cards.get(0).coinIds.toString());
    }

    /** Set on a wanted stamp's detail: the stamp put in a set of its nation while added lights the set icon, and is in the set once saved; its row menu's Add copies it. */
    @Test
    public void aWantedStampPutInASetOnItsDetailLightsItsIcon() throws Exception {
        nation("FR", "France");
        storedSet("Blues", "FR");
        // The wanted list is opened through ScreenSupport from the desktop menu; the stamp here is
        // created as a new wanted stamp, since France has none.
        MascheraWantedList list = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        ScreenSupport.click(list, R.string.add);
        it.dv.pocket.stamps.engine.gui.MascheraWantedListDett detail = startedFor(list, it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class);
        detail.setButton.performClick();
        MascheraDialogSet sets = startedFor(detail, MascheraDialogSet.class);
        sets.table.getAdapter().getView(0, 0, null, sets.table).performClick();
        ScreenSupport.click(sets, R.string.ok);
        answer(detail, sets);
        assertEquals(detail.getDrawable(R.drawable.ics_tool_set_on).getConstantState(), detail.setButton.getDrawable().getConstantState());
        // Saving the detail, then answering the list with its result, is what stores the stamp and
        // puts it in the set.
        detail.findViewById(R.id.btnWLOk).performClick();
        drain();
        answer(list, detail);
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        // The list is reopened after the reload, so its static items hold the stored wanted stamp
        // with its id.
        list = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        assertEquals("[" + MascheraWantedList.items.get(0).id + "]", AppContext.data.cards.get(0).coinIds.toString());
        // Quick-action item 1 on the row reopens the stamp's detail for a result, and its set icon
        // is still lit.
        WantedListCsv.createQuickActionMenu(list, MascheraWantedList.items.get(0), null, list.launcher).onActionItemClickListener.onItemClick(new ActionItem(1, "", -1));
        detail = startedFor(list, it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class);
        assertEquals(detail.getDrawable(R.drawable.ics_tool_set_on).getConstantState(), detail.setButton.getDrawable().getConstantState());
        // The row menu's Add opens a new wanted stamp copied from this one.
        MascheraWantedList.items.get(0).value = "10c";
        WantedListCsv.createQuickActionMenu(list, MascheraWantedList.items.get(0), null, list.launcher).onActionItemClickListener.onItemClick(new ActionItem(2, "", -1));
        // Action 2 starts the detail with a plain start, not for a result. Its coinId of 0 shows
        // the copy is a new stamp, not the original.
        detail = Robolectric.buildActivity(it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("10c", detail.valueEdit.getText().toString());
        assertEquals(0, detail.coinId);
    }

    /** Another country chosen on a wanted stamp's detail: its periods and its mints are offered. */
    @Test
    public void aCountryChosenOnTheWantedDetailOffersItsPeriodsAndMints() throws Exception {
        nation("IT", "Italy", "Lupa");
        nation("FR", "France", "Ceres");
        Nation italy = stored("IT");
        // A period with code ITL is added to Italy's cards and saved with the nation.
        model.PeriodItem kingdom = new model.PeriodItem();
        kingdom.id = 1;
        kingdom.code = "ITL";
        italy.cards.add(kingdom);
        ItemSaver.save(italy, true);
        Coin lupa = item("Lupa");
        // Lupa gets a mint and is stored, so Italy has one known mint.
        lupa.mint = "Torino";
        DataStore.instance.storeCoin(lupa, false);
        // Italy is fetched again after the reload, because indexOf below must find the instance
        // now held in AppContext.data.nations.
        italy = stored("IT");
        MascheraWantedList list = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        ScreenSupport.click(list, R.string.add);
        it.dv.pocket.stamps.engine.gui.MascheraWantedListDett detail = startedFor(list, it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class);
        detail.nationSpinner.setSelection(AppContext.data.nations.indexOf(italy));
        drain();
        // The period spinner holds a leading entry plus ITL at position 1, and the mint list holds
        // Torino alone.
        assertEquals(2, detail.periodSpinner.getCount());
        assertEquals("ITL", detail.periodSpinner.getItemAtPosition(1).toString());
        assertEquals(1, detail.mintAutoComplete.getAdapter().getCount());
        assertEquals("Torino", detail.mintAutoComplete.getAdapter().getItem(0));
    }

    /** New nation on the insert screen: back there, the nation stored is in the gallery and shown, with its catalogue periods. */
    @Test
    public void aNationMadeFromTheInsertScreenIsShownInItsGallery() throws Exception {
        nation("FR", "France", "Ceres");
        catalogue("ES", "Spain", "Kingdom of Spain", "ESP");
        fromDesktop("Consultation", "Add");
        // The controller is kept so the insert screen can be paused and resumed, as it would be on
        // returning from the country screen.
        ActivityController<MascheraInserimento> controller = Robolectric.buildActivity(MascheraInserimento.class, StartTest.nextStarted(2000)).setup();
        MascheraInserimento insert = controller.get();
        insert.findViewById(R.id.btnNewNazione).performClick();
        MascheraNazione country = started(MascheraNazione.class);
        country.nameEdit.setText("Spain");
        // The code matches the catalogue row inserted above, which is where the period shown below
        // comes from.
        country.codeEdit.setText("ES");
        ScreenSupport.click(country, R.string.ok);
        drain();
        // The lifecycle is run through stop and restart, so the checks below see what the screen
        // shows on coming back.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, insert.countryGallery.getCount());
        assertEquals(1, insert.countryGallery.getSelectedItemPosition());
        assertEquals("ES", insert.country.code);
        // Position 1 of the period spinner shows the catalogue region's currency, ESP.
        assertEquals("ESP", insert.periodSpinner.getItemAtPosition(1).toString());
    }

    /**
     * Maps each screen built by startedFor to the intent that started it. The map is static, and
     * no entry is ever removed, so entries from earlier tests stay in it.
     */
    private static final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();

    /** The screen started for a result by the caller, opened; its answer is handed back with answer(). */
    private static <T extends Activity> T startedFor(Activity caller, Class<T> type) throws Exception {
        // Takes the next for-result start made by the caller and checks its target class before
        // building it.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, request).setup().get();
        requests.put(screen, request);
        drain();
        return screen;
    }

    private static void answer(Activity caller, Activity called) throws Exception {
        // requests.get returns null for a screen not built by startedFor, so called must come from
        // that method. The caller then drains the work the result sets off.
        shadowOf(caller).receiveResult(requests.get(called), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        drain();
    }

    @Test
    public void aSetMadeFromTheSlideShowWithTwoCountriesAndAPictureIsStoredAndListed() throws Exception {
        nation("FR", "France", "Ceres");
        nation("IT", "Italy", "Lupa");
        fromDesktop("Consultation", "Slideshow");
        MascheraSlideShow show = started(MascheraSlideShow.class);
        // The slideshow filtered to France.
        show.findViewById(R.id.btnFiltra).performClick();
        it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro filter = startedFor(show, it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro.class);
        filter.findViewById(R.id.cboNazione).performClick();
        // In the country chooser, the first view three layouts deep in its content is clicked. The
        // test relies on this being France, the nation saved first.
        MascheraDialogNazioni countries = startedFor(filter, MascheraDialogNazioni.class);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        ScreenSupport.click(countries, R.string.ok);
        answer(filter, countries);
        filter.findViewById(R.id.btnOK).performClick();
        answer(show, filter);

        show.btnSet.performClick();
        MascheraDialogSet sets = startedFor(show, MascheraDialogSet.class);
        // Add in the set dialog opens the set editor for a result.
        ScreenSupport.click(sets, R.string.add);
        MascheraSet set = startedFor(sets, MascheraSet.class);
        set.nameEdit.setText("Expo");
        set.nationButton.performClick();
        MascheraDialogNazioni chooser = startedFor(set, MascheraDialogNazioni.class);
        // Every CheckBox in the chooser's first list is ticked, so both nations are picked and the
        // set stores two countries.
        ViewGroup boxes = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup list = (ViewGroup) boxes.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof CheckBox) list.getChildAt(i).performClick();
        ScreenSupport.click(chooser, R.string.ok);
        answer(set, chooser);
        set.photoView.performClick();
        MascheraAcquisizioneFoto camera = startedFor(set, MascheraAcquisizioneFoto.class);
        // A 40 by 30 bitmap is put in as the front picture; its width is checked again after
        // decoding the stored bytes.
        camera.applyPicture(camera.frontPicture, android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888), true);
        ScreenSupport.click(camera, R.string.ok);
        answer(set, camera);
        ScreenSupport.click(set, R.string.save);
        drain();
        // The editor's answer goes to the set dialog, which then lists the new set.
        answer(sets, set);

        assertEquals("[Expo]", sets.matching.toString());
        CardItem stored = DataStore.instance.cardDao().getAll().get(0);
        // The nation comes from the slideshow's France filter, while the country list holds both
        // ticked nations.
        assertEquals("FR", stored.nation);
        assertEquals(2, stored.countries.size());
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(stored.imageBytes, 0, stored.imageBytes.length).getWidth());
    }

    /** A set's value and notes entered in the set editor show in the slideshow's set panel. */
    @Test
    public void aSetsValueAndNotesShowInTheSlideShow() throws Exception {
        nation("FR", "France", "Ceres");
        fromDesktop("Consultation", "Slideshow");
        MascheraSlideShow show = started(MascheraSlideShow.class);
        show.btnSet.performClick();
        MascheraDialogSet sets = startedFor(show, MascheraDialogSet.class);
        ScreenSupport.click(sets, R.string.add);
        MascheraSet set = startedFor(sets, MascheraSet.class);
        set.nameEdit.setText("Expo");
        set.valueEdit.setText("12.5");
        set.noteEdit.setText("mint");
        ScreenSupport.click(set, R.string.save);
        drain();
        answer(sets, set);

        // The listener is also called directly, so the set panel is filled without depending on
        // the spinner dispatching the selection.
        show.cboSlideMode.setSelection(1);
        show.onItemSelected(show.cboSlideMode, null, 1, 1);
        drain();
        assertEquals("Expo", ((TextView) show.findViewById(R.id.txtNomeSet)).getText().toString());
        // The expected text goes through the app's own number format, so it matches however that
        // format renders 12.5.
        assertEquals(app.actions.AppUtils.numberFormat.format(12.5), ((TextView) show.findViewById(R.id.txtValoreSet)).getText().toString());
        assertEquals("mint", ((TextView) show.findViewById(R.id.txtNoteSet)).getText().toString());
    }

    @Test
    public void aStampClonedIntoAnotherNationAppearsThereWithItsFieldsAndThePickedDate() throws Exception {
        nation("IT", "Italy");
        nation("FR", "France", "Ceres");
        // The original is in a set: the clone is put in it too.
        storedSet("Blues", "FR");
        // Ceres is put in the Blues set in memory only, then given the fields the clone must copy.
        AppContext.data.cards.get(0).coinIds.add(item("Ceres").id);
        item("Ceres").year = 1849;
        item("Ceres").value = "20c";
        item("Ceres").description = "Ceres head";
        item("Ceres").km = "YT 3";
        item("Ceres").weight = 0.5;
        fromDesktop("Consultation", "Add");
        MascheraInserimento insert = started(MascheraInserimento.class);
        // Postal service unticked in the Copy chooser (its slot 12): the clone still takes the weight.
        insert.findViewById(R.id.btnCopyMoneta).performClick();
        // The Copy chooser is answered by building it from the insert screen's request; postal
        // service is unticked before OK.
        MascheraDialogPropertyChooser chooser = Robolectric.buildActivity(MascheraDialogPropertyChooser.class,
                shadowOf(insert).getNextStartedActivityForResult().intent).setup().get();
        ScreenSupport.click(chooser, R.string.postal_service);
        ScreenSupport.click(chooser, R.string.ok);
        drain();
        // Gallery item 0 is Ceres; saving stores the edited fields.
        insert.coinGallery.performItemClick(null, 0, 0);
        // Saved on the insert screen, the stamp is named by its value.
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        insert.findViewById(R.id.btnMenuCoin).performClick();
        // Multiple copy starts the clone screen for a result, whose answer is handed back by hand
        // below.
        pick("Multiple copy");
        ShadowActivity.IntentForResult request = shadowOf(insert).getNextStartedActivityForResult();
        MascheraClonazione clone = Robolectric.buildActivity(MascheraClonazione.class, request.intent).setup().get();
        // Position 1 of the nation spinner is Italy, as the checks on IT below show.
        clone.nationSpinner.setSelection(1);
        // The date of the copy, tapped in its row and picked.
        ((ViewGroup) clone.cloneHolder.adapter.getView(0, null, null)).getChildAt(1).performClick();
        // The month is passed zero-based, as the picked date stored below shows: month 2 is stored
        // as 03.
        ScreenSupport.pickDate(clone, 2024, 2, 15);
        ScreenSupport.click(clone, R.string.ok);
        drain();
        shadowOf(insert).receiveResult(request.intent, shadowOf(clone).getResultCode(), shadowOf(clone).getResultIntent());
        drain();
        // After the clone, the insert screen shows the target nation.
        assertEquals("IT", insert.country.code);
        // Tools, Codes: the clone counts at once (no nation has a currency: every stamp).
        fromDesktop("Tools", "Codes");
        // The fourth child next to the from field is clicked to fill the codes table.
        MascheraCodici codes = started(MascheraCodici.class);
        ((ViewGroup) codes.fromView.getParent()).getChildAt(3).performClick();
        drain();
        assertEquals(2, MascheraCodici.adapter.rows.size());
        // The clone's row names the stamp as the original's does.
        assertEquals("20c 20c", MascheraCodici.adapter.rows.get(0)[2] + " " + MascheraCodici.adapter.rows.get(1)[2]);
        // Italy's only stamp is the clone, and it carries every field copied from Ceres, including
        // the weight, with the picked date in yyyyMMdd form.
        Coin copy = stored("IT").coins.get(0);
        assertEquals(1849, copy.year);
        assertEquals("20c", copy.value);
        assertEquals("Ceres head", copy.description);
        assertEquals("YT 3", copy.km);
        assertEquals(0.5, copy.weight, 0);
        assertEquals("20240315", copy.dataIns);
        assertEquals(1, stored("FR").coins.size());
        // France keeps its one stamp, and the set now lists the original's id, then the clone's.
        assertEquals(Arrays.asList(stored("FR").coins.get(0).id, copy.id), new ArrayList<>(AppContext.data.cards.get(0).coinIds));
    }

    /**
     * Also asserts that the screen's adapter is the static table model and that its total label
     * equals the row count. Cells are joined with | and rows with ;, so an empty first cell gives
     * a row such as "|1|33.3".
     */
    private static String shown(MascheraTabelle screen) {
        BaseTableModel model = MascheraTabelle.tableModel;
        assertEquals(model, screen.tableView.getAdapter());
        assertEquals(String.valueOf(model.rows.size()), ((TextView) screen.findViewById(R.id.txtTotTabella)).getText().toString());
        List<String> rows = new ArrayList<>();
        for (String[] row : model.rows) rows.add(String.join("|", row));
        return String.join(";", rows);
    }

    @Test
    public void eachTableTypeShowsTheStoredRows() throws Exception {
        nation("FR", "France", "Ceres", "Sower");
        nation("IT", "Italy", "Siracusana");
        // The valuations give France 10 + 5 = 15 and Italy 1, 16 in all. So 15/16 = 93.75 shows as
        // 93.8 and 1/16 = 6.25 as 6.3 in the valuation share table.
        item("Ceres").valuation = 10;
        item("Sower").valuation = 5;
        item("Siracusana").valuation = 1;
        // Only Ceres and Siracusana get type index 1, which is why one listing shows just those
        // two.
        item("Ceres").typeIndex = item("Siracusana").typeIndex = 1;
        fromDesktop("Consultation", "Table");
        MascheraTabelle screen = started(MascheraTabelle.class);
        drain();
        // The table the screen opens with, though both spinners asked for one.
        assertEquals("France|2|66.7;Italy|1|33.3", shown(screen));
        // Years and a face value are set after the screen opened but before each table is rebuilt,
        // so the tables read the coins as they are in memory.
        screen.subTypeSpinner.setSelection(1);
        item("Ceres").year = item("Sower").year = 1849;
        item("Sower").faceValue = 20;
        // Stamp counts give France 2 of 3, which is 66.7, and Italy 1, which is 33.3. In the year
        // table, Siracusana has no year, so its row starts empty.
        String[] expected = {"France|2|66.7;Italy|1|33.3", "1849|2|66.7;|1|33.3", "10|1|33.3;5|1|33.3;1|1|33.3",
                "France|2|2|15.0;Italy|1|1|1.0", "Ceres|1849|;Siracusana||", "Ceres|1849|;Sower|1849|;Siracusana||",
                "France|2|66.7;Italy|1|33.3", "France|15.0|93.8;Italy|1.0|6.3", "Ceres|1849|;Sower|1849|"};
        for (int type = 0; type < expected.length; type++) {
            screen.typeSpinner.setSelection(type);
            // Like the slideshow, the listener is called directly with each type index as well as
            // setting the spinner.
            screen.onItemSelected(screen.typeSpinner, null, type, type);
            drain();
            assertEquals("type " + type, expected[type], shown(screen));
        }
    }

    /** Statistics, its table buttons: by year, by value, the stamps lacking the first field (none lack a country), the items. */
    @Test
    public void eachStatisticsTableButtonOpensItsOwnTable() throws Exception {
        nation("FR", "France", "Ceres", "Sower");
        // Only Ceres has a year and a valuation. Each table splits the two stamps 1 and 1, which
        // is 50.0 each, with Sower under an empty year and under value 0.
        item("Ceres").year = 1849;
        item("Ceres").valuation = 10;
        fromDesktop("Consultation", "Statistics");
        MascheraStatistiche statistics = started(MascheraStatistiche.class);
        int[] buttons = {R.id.stBtnTabAnno, R.id.stBtnTabValore, R.id.stBtnTabNonIdent, R.id.stBtnTabMonete};
        String[] expected = {"1849|1|50.0;|1|50.0", "10|1|50.0;0|1|50.0", "Ceres|1849|;Sower||", "Ceres|1849|;Sower||"};
        for (int i = 0; i < buttons.length; i++) {
            statistics.findViewById(buttons[i]).performClick();
            // Each button starts a new tables screen, whose static model is what shown reads.
            MascheraTabelle screen = started(MascheraTabelle.class);
            drain();
            assertEquals(expected[i], shown(screen));
        }
    }

    @Test
    public void theColumnChooserOffersTheItemColumnsAndStoresTheChoice() throws Exception {
        MascheraDesktop host = fromDesktop();
        // A table not set up yet (the download's) offers the columns of the item table.
        String key = "CONFIG_TABLE_DOWNLOAD_COINS";
        // The key names a table with no configuration stored yet; the screen is built from the
        // request made here.
        MascheraDialogConfigTable.start(host, host.launcher, key, 114);
        MascheraDialogConfigTable table = Robolectric.buildActivity(MascheraDialogConfigTable.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The new configuration has as many columns as the main item table.
        assertEquals(CollectionSettings.mainConfig.headers.length, table.tableConfig.headers.length);
        ViewGroup scroll = (ViewGroup) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0);
        // The first checkbox in the screen's scroll content is the first column.
        CheckBox first = (CheckBox) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        boolean was = first.isChecked();
        first.performClick();
        ScreenSupport.click(table, R.string.ok);
        drain();
        assertEquals(Activity.RESULT_OK, shadowOf(table).getResultCode());
        // After OK, the stored flag for column 0 is the opposite of the box's starting state: 0 if
        // it was ticked, 1 if not. The stored setting text then contains flags.
        assertEquals(was ? 0 : 1, ConfigItem.load(key, new ConfigItem(key)).flags[0]);
        assertTrue(DataStore.instance.settingDao().get(key).contains("flags"));
    }

    /** The Tables' filter: the countries ticked and the period picked in its dialog, OK, its answer to the Tables. */
    private static void filter(MascheraTabelle screen, int period, String... names) throws Exception {
        // The filter check starts the filter dialog for a result; the period is a position in its
        // period spinner.
        screen.filterCheck.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        MascheraDialogFiltro filter = Robolectric.buildActivity(MascheraDialogFiltro.class, request.intent).setup().get();
        ScreenSupport.chooseCountries(filter, names);
        filter.periodSpinner.setSelection(period);
        filter.findViewById(R.id.btnOK).performClick();
        // Handing the dialog's answer back is what makes the tables apply it.
        shadowOf(screen).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        drain();
    }

    @Test
    public void theTablesWithAFilterCountOnlyTheStampsItFinds() throws Exception {
        nation("FR", "France", "Ceres", "Sower", "Blanc", "Merson");
        nation("IT", "Italy", "Siracusana");
        fromDesktop("Consultation", "Table");
        MascheraTabelle screen = started(MascheraTabelle.class);
        drain();
        filter(screen, 0, "Italy");
        // With Italy alone ticked, the filter check stays on and Italy holds all of the one
        // matching stamp.
        assertTrue(screen.filterCheck.checked);
        assertEquals("Italy|1|100.0", shown(screen));
        // Opened again, the whole form, on the search made: its mint, grade, rarity and type narrow
        // France to the Sower; each of the others misses one of them.
        for (String name : new String[]{"Sower", "Ceres", "Blanc", "Merson"}) {
            // Every French stamp gets mint Paris. Ceres has grade 0, Blanc rarity 0 and Merson
            // type 0, so only Sower meets grade 2, rarity 1 and type 1 together.
            item(name).mint = "Paris";
            item(name).grade = name.equals("Ceres") ? 0 : 2;
            item(name).rarity = name.equals("Blanc") ? 0 : 1;
            item(name).typeIndex = name.equals("Merson") ? 0 : 1;
        }
        screen.filterCheck.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        MascheraDialogFiltro filter = Robolectric.buildActivity(MascheraDialogFiltro.class, request.intent).setup().get();
        // The period, price, mint and grade rows must all be visible in the reopened dialog.
        for (int row : new int[]{R.id.PERD, R.id.rowPrezzo, R.id.MINT, R.id.GRAD})
            assertEquals(View.VISIBLE, filter.findViewById(row).getVisibility());
        // Italy stays ticked, but Siracusana has no Paris mint, so France with its single match
        // gets 100.0.
        ScreenSupport.chooseCountries(filter, "Italy", "France");
        filter.mintField.setText("Paris");
        filter.gradeSpinner.setSelection(2);
        filter.raritySpinner.setSelection(1);
        filter.typeSpinner.setSelection(1);
        filter.findViewById(R.id.btnOK).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        drain();
        assertEquals("France|1|100.0", shown(screen));
    }

    @Test
    public void aStampsPeriodFromTheCatalogueIsPickedStoredAndFiltered() throws Exception {
        // Two top-level regions of the catalogue, each a period with its currency.
        catalogue("IT", "Italy", "Kingdom of Italy", "ITL", "Sicily", "ITL");
        // Sicily has parent 1 and is not a top-level region, so this third row with parent 0 makes
        // a second one.
        DatabaseManager.instance.getWritableDatabase().execSQL(
                "INSERT INTO catalog_regions (nation, name, currency, parent_id) VALUES ('IT', 'Italian Republic', 'EUR', 0)");
        fromDesktop("Tools", "Add several countries");
        MascheraAddMultiNazione countries = started(MascheraAddMultiNazione.class);
        ScreenSupport.click(countries, R.string.search_title);
        drain();
        // Italy is the only catalogue country listed, so position 0 adds it with its regions.
        countries.listView.performItemClick(null, 0, 0);
        ScreenSupport.click(countries, R.string.ok);
        drain();
        fromDesktop("Consultation", "Add");
        MascheraInserimento insert = started(MascheraInserimento.class);
        // The period spinner holds a leading entry plus the two top-level regions, shown by
        // currency; position 2 is the republic's EUR.
        assertEquals(3, insert.periodSpinner.getCount());
        assertEquals("EUR", insert.periodSpinner.getItemAtPosition(2).toString());
        // A stamp of the republic, then one without a period.
        for (int period : new int[]{2, 0}) {
            // A new stamp is started each time. The first is given period 2 and the second period
            // 0, which is no period.
            insert.findViewById(R.id.btnNewMoneta).performClick();
            insert.yearEdit.setText("1950");
            insert.periodSpinner.setSelection(period);
            insert.findViewById(R.id.btnSaveMoneta).performClick();
            drain();
        }
        assertEquals(2, stored("IT").coins.size());
        fromDesktop("Consultation", "Table");
        MascheraTabelle tables = started(MascheraTabelle.class);
        drain();
        // Filtering on period 2 leaves only the republic's stamp, so Italy counts 1 at 100.0.
        filter(tables, 2, "Italy");
        assertEquals("Italy|1|100.0", shown(tables));
    }
}
