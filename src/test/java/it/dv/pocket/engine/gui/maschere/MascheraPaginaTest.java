/*
 * Robolectric tests for the page screen of a volume and for the screens reached from it: the slide
 * show, the settings, the position picker, the page settings and the insert screen. The static
 * helpers, which MascheraGrigliaTest also uses, store a volume and its stamps, walk from the start
 * through the desktop's popup menus, and reach the grid of one pager page through its fragment.
 * storeVolume must run first in a test, since it opens the collection and sets gb, the nation
 * every stored stamp is made with. Screens built one by one are not linked, so the dialogs'
 * results are handed back with receiveResult.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.AppUtils;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.model.PositionFormatter;
import app.page.PageFragment;
import app.result.AppContext;
import app.storage.DataStore;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import app.storage.ItemSaver;
import app.ui.tasks.FieldDropListener;
import tabs.TabBar;

/** The pages of a volume, opened from the start through the desktop's menus. */
@RunWith(RobolectricTestRunner.class)
public class MascheraPaginaTest {

    /**
     * Set by each storeVolume call and read when the tests make stamps, so it is valid only after
     * that call.
     */
    static Nation gb;

    /** A stored volume (id 1) with two pages, and the nation its stamps belong to. */
    static void storeVolume(Context context) throws Exception {
        ConfigTestSupport.openCollection(context);
        // AppUtils.lastPage is static, so it is set back to 0 here before any page screen opens.
        AppUtils.lastPage = 0;
        gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        ItemSaver.save(gb, true);
        // Volume 1, "Europe", with the pages Kings and Queens; the pager shows it as three items,
        // the cover and then pages 1 and 2.
        PositionFormatter book = new PositionFormatter(1, "Europe", 0, 0, "");
        book.id = 1;
        for (String label : new String[]{"Kings", "Queens"}) {
            PositionFormatter.Page page = new PositionFormatter.Page();
            page.label = label;
            book.pages.add(page);
        }
        // Stored under the key "1", the same id that storeStamp puts in posLevel1.
        DataStore.instance.insertRecord("PositionFormatter", "1", book);
    }

    /**
     * Places the stamp in volume 1 with its four levels: volume, page, row and column. Page 1 is
     * pager item 1, since item 0 is the cover.
     */
    static Coin storeStamp(Coin coin, String name, int page, int row, int column) {
        coin.name = name;
        coin.posLevel1 = 1;
        coin.posLevel2 = page;
        coin.posLevel3 = row;
        coin.posLevel4 = column;
        DataStore.instance.storeCoin(coin, true);
        return coin;
    }

    /** Taps the item at index (from 0) of the menu shown last. */
    static void choose(int index) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(index).performClick();
    }

    /** The start, then the desktop's button at index (0 menu, 1 settings). */
    static MascheraDesktop desktop(int button) throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        MascheraDesktop desktop = Robolectric.buildActivity(MascheraDesktop.class, StartTest.nextStarted(10000)).setup().get();
        ((ViewGroup) ((ViewGroup) desktop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        return desktop;
    }

    /** The start, then menu, consultation, pages. */
    static MascheraPagina openPages() throws Exception {
        MascheraDesktop desktop = desktop(0);
        choose(0);
        choose(1);
        Intent pages = shadowOf(desktop).getNextStartedActivity();
        // Fails here, before any build, if the menu items no longer lead to the page screen.
        assertEquals(MascheraPagina.class.getName(), pages.getComponent().getClassName());
        MascheraPagina screen = Robolectric.buildActivity(MascheraPagina.class, pages).setup().get();
        drain();
        return screen;
    }

    static GridView grid(MascheraPagina screen, int page) throws Exception {
        // The pager moves without smooth scrolling, and drain lets the page be made. Its fragment
        // is found by the tag "f" plus the page index, and a page that was never made fails the
        // assertNotNull.
        screen.pager.setCurrentItem(page, false);
        drain();
        PageFragment fragment = (PageFragment) screen.getSupportFragmentManager().findFragmentByTag("f" + page);
        assertNotNull("page " + page + " not shown", fragment);
        return fragment.holder.grid;
    }

    /** The name of the item in the cell at row and column (from 1) of a page of the pager. */
    static String cell(MascheraPagina screen, int page, int row, int column) throws Exception {
        GridView grid = grid(screen, page);
        // Row and column become one adapter index: with 3 columns, row 2 column 3 is 1 * 3 + 2 =
        // 5.
        return ((Coin) grid.getAdapter().getItem((row - 1) * grid.getNumColumns() + column - 1)).name;
    }

    static void longPress(MascheraPagina screen, int page, int row, int column) throws Exception {
        GridView grid = grid(screen, page);
        int index = (row - 1) * grid.getNumColumns() + column - 1;
        // The long-press listener is called directly, with the cell's child view and the index as
        // both position and id, so the cell must already be laid out as a child.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(index), index, index);
    }

    @Test
    public void eachStampShowsInItsCellOnItsPage() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        storeStamp(new Coin(gb), "Penny Black", 1, 1, 1);
        storeStamp(new Coin(gb), "Two Pence Blue", 2, 2, 3);
        MascheraPagina screen = openPages();

        assertEquals(3, screen.adapter.getItemCount());
        assertEquals("Penny Black", cell(screen, 1, 1, 1));
        assertTrue(((TextView) grid(screen, 1).getChildAt(0)).getText().toString().startsWith("Great Britain"));
        // A filled cell's text starts with the nation's name; the empty cell next to it has the
        // text "".
        assertEquals("", ((TextView) grid(screen, 1).getChildAt(1)).getText().toString());
        // Row 2 column 3 of page 1 is empty, because that stamp is on page 2.
        assertEquals("", cell(screen, 1, 2, 3));
        assertEquals("Two Pence Blue", cell(screen, 2, 2, 3));
        TabBar tabs = screen.findViewById(it.dv.pocket.engine.R.id.tab_layout);
        assertEquals("Europe", tabs.getTabAt(0).getText().toString());
        // A page's tab gives its number over the page count, then its label; tab 0 is the cover,
        // with the volume's name.
        assertEquals("2/2 Queens", tabs.getTabAt(2).getText().toString());
    }

    /** The first volume and a second, "Ships". */
    private static void storeVolumes() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        PositionFormatter ships = new PositionFormatter(2, "Ships", 0, 0, "");
        ships.id = 2;
        DataStore.instance.insertRecord("PositionFormatter", "2", ships);
    }

    /** Slide show, mode Books: the second book's menu, Pages: the pages of that book. */
    @Test
    public void aBooksPagesFromTheSlideShowOpenOnThatBook() throws Exception {
        storeVolumes();
        storeStamp(new Coin(gb), "Penny Black", 1, 1, 1);
        MascheraDesktop desktop = desktop(0);
        choose(0);
        choose(4);
        MascheraSlideShow show = ScreenSupport.open(MascheraSlideShow.class, shadowOf(desktop).getNextStartedActivity());
        show.cboSlideMode.setSelection(5);
        // Mode 5, books; the listener is called by hand with the same position as the selection.
        show.onItemSelected(show.cboSlideMode, null, 5, 5);
        drain();
        // Opens the menu of gallery item 1, the second book. Item 1 of that menu opens that book's
        // pages, whose cover tab reads "Ships".
        show.showContextMenu(show.gallery, show.gallery, 1);
        choose(1);
        MascheraPagina screen = ScreenSupport.open(MascheraPagina.class, shadowOf(show).getNextStartedActivity());
        assertEquals("Ships", ((TabBar) screen.findViewById(it.dv.pocket.engine.R.id.tab_layout)).getTabAt(0).getText().toString());
    }

    /** Another volume picked: the pages of the first are let go. */
    @Test
    public void thePagesOfAVolumeLeftAreLetGo() throws Exception {
        storeVolumes();
        MascheraPagina screen = openPages();
        // Only a weak reference to the cover's fragment is kept, so the test itself does not hold
        // it.
        WeakReference<PageFragment> page = new WeakReference<>((PageFragment) screen.getSupportFragmentManager().findFragmentByTag("f0"));
        assertNotNull(page.get());
        screen.pageList.setSelection(1);
        drain();
        assertEquals("Ships", ((TabBar) screen.findViewById(it.dv.pocket.engine.R.id.tab_layout)).getTabAt(0).getText().toString());
        // Runs up to 10 rounds of gc, each with a 50 ms sleep, and stops as soon as the reference
        // clears. If the screen still holds the old fragment after about half a second, the
        // assertNull fails.
        for (int i = 0; i < 10 && page.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(page.get());
    }

    @Test
    public void aLongPressOpensTheStampOrTheMenuOfAWantedOne() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        Coin penny = new Coin(gb);
        // Its sizes: 20 wide (weight), 25 high (diameter).
        penny.weight = 20;
        penny.diameter = 25;
        storeStamp(penny, "Penny Black", 1, 1, 1);
        storeStamp(new Coin2(gb), "Inverted Head", 1, 1, 2);
        MascheraPagina screen = openPages();

        longPress(screen, 1, 1, 1);
        // Item 1 of a plain stamp's menu starts the insert screen, with the stamp in the "moneta"
        // extra.
        choose(1);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppContext.insertMask.getName(), edit.getComponent().getClassName());
        assertEquals("Penny Black", ((Coin) edit.getSerializableExtra("moneta")).name);
        // The same menu's 3D view shows that stamp.
        longPress(screen, 1, 1, 1);
        choose(2);
        Maschera3D view3d = Robolectric.buildActivity(Maschera3D.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        drain();
        assertEquals(View.VISIBLE, view3d.detailView.getVisibility());
        // A stamp's view is framed by its height: 25 * 0.8, pushed back 3 times.
        assertEquals(-25 * 0.8f * 3, view3d.detailView.getZoom(), 0.001);

        // Cell 2 holds a Coin2. Its menu has the stamp's name as its first child, and its last
        // item starts the position picker for a result.
        longPress(screen, 1, 1, 2);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Inverted Head", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(MascheraDialogPosizione.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aWantedStampMovedWithThePickerShowsOnItsNewPageAndPlace() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        storeStamp(new Coin2(gb), "Inverted Head", 1, 1, 2);
        MascheraPagina screen = openPages();
        longPress(screen, 1, 1, 2);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();

        MascheraDialogPosizione picker = Robolectric.buildActivity(MascheraDialogPosizione.class, started.intent).setup().get();
        // In the picker's form, children 1 to 3 take the page, row and column, and child 4
        // confirms.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("2");
        ((EditText) form.getChildAt(2)).setText("3");
        ((EditText) form.getChildAt(3)).setText("1");
        form.getChildAt(4).performClick();
        // The picker's result code and intent are handed to the page screen by hand; after the
        // drain, the pager stands on page 2.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        drain();

        assertEquals(2, screen.pager.getCurrentItem());
        // The stamp now shows on page 2, row 3, column 1, and its old cell on page 1 is empty.
        assertEquals("Inverted Head", cell(screen, 2, 3, 1));
        assertEquals("", cell(screen, 1, 1, 2));
        Coin2 stored = (Coin2) DataStore.instance.findCoin(screen.selectedCoin.id);
        // The stored position reads volume, page, row and column: "1 2 3 1".
        assertEquals("1 2 3 1", stored.getPosition());
    }

    @Test
    public void aVolumeMadeInTheSettingsShowsItsNameOnItsCover() throws Exception {
        ConfigTestSupport.openCollection(RuntimeEnvironment.getApplication());
        MascheraDesktop desktop = desktop(1);
        MascheraConfig settings = Robolectric.buildActivity(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        // The volumes' tab; btnConfAdd adds a row, which is read here as child 1 of the table.
        settings.showTab(it.dv.pocket.engine.R.string.page_subtitle);
        settings.findViewById(it.dv.pocket.engine.R.id.btnConfAdd).performClick();
        TableRow row = (TableRow) settings.volumesConfig.table.getChildAt(1);
        ((TextView) row.getChildAt(1)).setText("Asia");
        ((TextView) row.getChildAt(2)).setText("2");
        settings.refValueText.setText("EUR");
        settings.subCollectionText.setText("Main");
        settings.saveButton.performClick();
        drain();
        // The save is confirmed in the alert it shows, and only then is the pages screen opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();

        MascheraPagina screen = openPages();
        // The cover's tab shows the name typed into the new row.
        assertEquals("Asia", ((TabBar) screen.findViewById(it.dv.pocket.engine.R.id.tab_layout)).getTabAt(0).getText().toString());
    }

    @Test
    public void aPageMovedInTheSettingsTakesItsStampsAlong() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        storeStamp(new Coin(gb), "Penny Black", 1, 1, 1);
        storeStamp(new Coin(gb), "Two Pence Blue", 2, 2, 3);
        MascheraDesktop desktop = desktop(1);
        MascheraConfig settings = Robolectric.buildActivity(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        settings.findViewById(it.dv.pocket.engine.R.id.btnConfMove).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        MascheraDialogSpostaPagina move = Robolectric.buildActivity(MascheraDialogSpostaPagina.class, started.intent).setup().get();
        drain();
        // Moves from position 0 to position 2 of the spinners. Child 4 of the spinner's row starts
        // the move, and the alert's positive button confirms it.
        move.fromPositionSpinner.setSelection(0);
        move.toPositionSpinner.setSelection(2);
        ((ViewGroup) move.fromSpinner.getParent()).getChildAt(4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());

        MascheraPagina screen = openPages();
        // The pages have swapped and taken their stamps with them. Two Pence Blue, saved on page
        // 2, now shows on page 1 in the same row and column, Penny Black is on page 2, and tab 1
        // reads "1/2 Queens".
        assertEquals("Two Pence Blue", cell(screen, 1, 2, 3));
        assertEquals("Penny Black", cell(screen, 2, 1, 1));
        assertEquals("1/2 Queens", ((TabBar) screen.findViewById(it.dv.pocket.engine.R.id.tab_layout)).getTabAt(1).getText().toString());
    }

    @Test
    public void rightToLeftThePagesRunFromTheRightAndTheRowsAreMirrored() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale becomes Hebrew and is restored in finally, so the tests that follow
        // keep the old one.
        Locale.setDefault(new Locale("he"));
        try {
            storeVolume(RuntimeEnvironment.getApplication());
            storeStamp(new Coin(gb), "Penny Black", 1, 1, 1);
            storeStamp(new Coin(gb), "Two Pence Blue", 2, 2, 3);
            MascheraPagina screen = openPages();
            // Right to left, the pages run backward: page 2 is pager item 0, and the cover is the
            // last tab, item 2. The columns are mirrored, so column 3 shows at 1 and column 1
            // shows at 3.
            assertEquals("Two Pence Blue", cell(screen, 0, 2, 1));
            assertEquals("Penny Black", cell(screen, 1, 1, 3));
            TabBar tabs = screen.findViewById(it.dv.pocket.engine.R.id.tab_layout);
            // In this direction the label comes before the number.
            assertEquals("Queens 2/2", tabs.getTabAt(0).getText().toString());
            assertEquals("Europe", tabs.getTabAt(2).getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The page settings, from the pages' button: the first two fields of the front swapped, the cells show them swapped. */
    @Test
    public void aFieldMovedInThePageSettingsChangesTheCells() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        Coin stamp = new Coin(gb);
        stamp.value = "1d black";
        stamp.year = 1840;
        storeStamp(stamp, "Penny Black", 1, 1, 1);
        MascheraPagina screen = openPages();
        // Before the change, the cell's text gives the nation's name and then the value, each on
        // its own line.
        String before = ((TextView) grid(screen, 1).getChildAt(0)).getText().toString();
        ScreenSupport.click(screen, it.dv.pocket.engine.R.string.config_page_title);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraDialogConfigPage settings = Robolectric.buildActivity(MascheraDialogConfigPage.class, started.intent).setup().get();
        // A drop from field 0 to field 1 swaps the first two fields of the front.
        new FieldDropListener(settings, true, false, 0).drop(0, 1);
        settings.btnSave.performClick();
        drain();
        // The dialog's result is handed back by hand, so the page screen gets the saved settings.
        shadowOf(screen).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        drain();

        assertTrue(before.startsWith("Great Britain\n1d black\n"));
        assertTrue(((TextView) grid(screen, 1).getChildAt(0)).getText().toString().startsWith("1d black\nGreat Britain\n"));
    }

    /** The insert screen's position picker: Reset clears the stamp's place, and the save stores it cleared. */
    @Test
    public void resettingThePlaceOfAStampClearsItsFourLevels() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        storeStamp(new Coin(gb), "Penny Black", 2, 1, 1);
        // The insert screen gets the first coin of the reloaded data as its "moneta" extra.
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), MascheraInserimento.class)
                .putExtra("moneta", AppContext.data.coins.get(0));
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class, edit).setup().get();
        screen.findViewById(it.dv.pocket.engine.R.id.btnPosizione).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraDialogPosizione picker = Robolectric.buildActivity(MascheraDialogPosizione.class, started.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Child 5 of the picker's form is Reset, and the alert's positive button confirms it.
        form.getChildAt(5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        // Even before the save, the coin in memory reads "0 0 0 0", and the picker has closed.
        assertEquals("0 0 0 0", AppContext.data.coins.get(0).getPosition());
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The returned result fills the position field with the cleared place.
        assertEquals("0 0 0 0", screen.positionEdit.getText().toString());

        screen.yearEdit.setText("1840");
        screen.findViewById(it.dv.pocket.engine.R.id.btnSaveMoneta).performClick();
        drain();
        // The data is reloaded from the store, so this check reads the saved record and not the
        // coin in memory.
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        assertEquals("0 0 0 0", AppContext.data.coins.get(0).getPosition());
    }

    /** On the insert screen: the nation list, then the list of its stamps. */
    @Test
    public void aPageAndAStampArePickedFromTheirLists() throws Exception {
        storeVolume(RuntimeEnvironment.getApplication());
        storeStamp(new Coin(gb), "Penny Black", 1, 1, 1);
        storeStamp(new Coin(gb), "Two Pence Blue", 2, 1, 1);
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.findViewById(it.dv.pocket.engine.R.id.btnCountryList).performClick();
        ((ListView) shadowOf((AlertDialog) screen.dialog).getView()).performItemClick(null, 0, 0);
        // Item 0 of the nation list picks Great Britain; the label shows its name with its 2
        // stamps.
        assertEquals("Great Britain (2)", screen.countryInfoLabel.getText().toString());
        screen.findViewById(it.dv.pocket.engine.R.id.btnDown).performClick();
        ListView stamps = (ListView) shadowOf((AlertDialog) screen.dialog).getView();
        // Row 1 of the stamp list shows the second stamp's name on its first line.
        assertEquals("Two Pence Blue\n0", ((TextView) stamps.getAdapter().getView(1, null, stamps)).getText().toString());
        stamps.performItemClick(null, 1, 1);
        Coin picked = screen.country.coins.get(1);
        // The picked coin is the very object from the nation's list, and picking it closes the
        // dialog.
        assertTrue(screen.coin == picked && !screen.dialog.isShowing());
        assertEquals(picked.getPosition(), screen.positionEdit.getText().toString());
    }
}
