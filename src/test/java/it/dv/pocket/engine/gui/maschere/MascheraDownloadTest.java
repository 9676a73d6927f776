/*
 * Drives the download screen against a local catalogue service serving
 * stubs/catalogue/catalogue.json, which lists three British items: 1d black, 2d blue and 1d red.
 * The screen is opened directly with a nation, from the insert screen's web button, from its
 * picture control, or from the wanted list. Most tests then pick Colnect as the site, list, select
 * and download items, and hand the screen's result back to the screen that started it. Setup
 * clears the static Colnect nations, availability flag and postal service values, adds Great
 * Britain with Colnect code gb to the shared nations, and points CATALOGUE_URL at the service.
 * Checks read the nation's coins, the stored pictures and the wanted list.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adapters.DownloadTableAdapter;
import app.actions.CatalogSource;
import app.actions.CollectionSettings;
import app.colnect.ColnectCache;
import app.model.Attribute;
import app.model.Coin;
import app.model.Nation;
import app.model.PositionFormatter;
import app.repository.CoinRepository;
import app.result.AppConfig;
import app.result.AppContext;
import app.storage.DataStore;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import catalogue.CatalogueService;
import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
public class MascheraDownloadTest {

    /**
     * The catalogue service started before each test and stopped after it.
     */
    private CatalogueService service;
    /**
     * The nation every download is for; downloaded items are read from its coins list.
     */
    private Nation gb;
    /** The screen that opened the download screen, and the intent it opened it with. */
    private MascheraInserimento insert;
    private Intent started;

    @Before
    public void openCollectionAndCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigTestSupport.openCollection(context);
        // The Colnect nation list, its availability flag and the known postal service values are
        // static, so they are reset before each test.
        AppConfig.data.colnectNations = null;
        AppContext.colnectAvailable = false;
        CatalogSource.postalServiceValues.clear();
        gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        gb.colnectExtCode = gb.colnectCode = "gb";
        // Great Britain, with its Colnect codes, is added only to the in-memory nation list.
        AppContext.data.nations.add(gb);
        service = new CatalogueService(new File("stubs/catalogue/catalogue.json"));
        // The screens reach the catalogue through this setting, pointed at the running service.
        CollectionSettings.values.put("CATALOGUE_URL", service.url());
    }

    @After
    public void stopCatalogue() {
        service.stop();
    }

    /**
     * The download screen opened directly for Great Britain with a help resource, and drained so
     * its first listing has loaded.
     */
    private MascheraDownload open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraDownload.class)
                .putExtra("helpRes", R.string.help_ext_list).putExtra("nazione", gb);
        MascheraDownload screen = Robolectric.buildActivity(MascheraDownload.class, intent).setup().get();
        drain();
        return screen;
    }

    /** The user picks Colnect: its nations load and, where the country is mapped to one, its items. */
    private static void pickColnect(MascheraDownload screen) throws Exception {
        // The touch, the selection of the second site and the selection callback are each driven
        // by hand, in the order a user's tap produces them.
        screen.onTouchDown(screen.siteSpinner);
        screen.siteSpinner.setSelection(1);
        screen.onItemSelected(screen.siteSpinner, null, 1, 1);
        drain();
    }

    /** Selects every listed item and downloads them without places. */
    private static void downloadAll(MascheraDownload screen) throws Exception {
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnDownload).performClick();
        // The negative answer to the places question downloads without places; downloadWithPlaces
        // takes the positive one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        drain();
    }

    /** Consultation, Add, the web button: the download screen, opened for a result, and the insert screen. */
    private MascheraDownload fromInsertScreen() throws Exception {
        insert = ScreenSupport.open(MascheraInserimento.class, ScreenSupport.fromDesktopMenu(0, 0));
        insert.findViewById(R.id.btnNewByWeb).performClick();
        // The web button starts the download screen for a result; the intent is kept so the answer
        // can be delivered back with receiveResult.
        started = shadowOf(insert).getNextStartedActivityForResult().intent;
        return ScreenSupport.open(MascheraDownload.class, started);
    }

    @Test
    public void itemsDownloadedFromTheInsertScreenShowInItsList() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        // Opened from the insert screen, the download screen is in mode 1; opened from the picture
        // control, it is in mode 2.
        assertEquals(1, screen.mode);
        pickColnect(screen);
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        downloadAll(screen);
        // The download screen's result code and intent are handed to the insert screen as the
        // answer to its request.
        shadowOf(insert).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The insert screen's grid then holds three items, with 2d blue second.
        assertEquals(3, insert.grid.getAdapter().getCount());
        assertEquals("2d blue", ((Coin) insert.grid.getAdapter().getItem(1)).value);
    }

    /** The postal service mapped once the items are listed, print type and border in an earlier session. */
    @Test
    public void downloadedStampsTakeTheValuesTheColnectMappingGives() throws Exception {
        // Print type and border mappings are preset; the postal service mapping is made in the
        // dialog below, after the items are listed.
        ColnectCache.printTypeMap.put("Recess", 4);
        ColnectCache.borderMap.put("Imperforate", 2);
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        screen.configColnectButton.performClick();
        MascheraDialogConfigColnect colnect = ScreenSupport.open(MascheraDialogConfigColnect.class,
                shadowOf(screen).getNextStartedActivityForResult().intent);
        // A new mapping row's first spinner is set to the second attribute, and the save button
        // stores the mapping.
        colnect.findViewById(R.id.btnAdd).performClick();
        ((Spinner) ((TableRow) colnect.tableLayout.getChildAt(1)).getChildAt(0)).setSelection(1);
        colnect.saveButton.performClick();
        drain();
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        downloadAll(screen);

        List<String> values = new ArrayList<>();
        for (Coin coin : gb.coins) values.add(coin.type + " " + coin.printType + " " + coin.border);
        // All three items take type 2 and print type 4; the first two take border 2 and the third
        // keeps 0.
        assertEquals(List.of("2 4 2", "2 4 2", "2 4 0"), values);
    }

    @Test
    public void downloadedStampsShowTheirNamesInTheSlideshow() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        downloadAll(screen);
        MascheraSlideShow slideshow = ScreenSupport.open(MascheraSlideShow.class, ScreenSupport.fromDesktopMenu(0, 4));
        // A long press on the slideshow's first picture opens a popup whose first line must show
        // the stamp's value.
        slideshow.gallery.getOnItemLongClickListener().onItemLongClick(slideshow.gallery, slideshow.gallery, 0, 0);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(slideshow.moneta.value, ((TextView) menu.getChildAt(0)).getText().toString());
    }

    @Test
    public void theColnectMappingListsTheSiteValuesAndIsShownAgain() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        screen.configColnectButton.performClick();
        Intent config = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogConfigColnect colnect = ScreenSupport.open(MascheraDialogConfigColnect.class, config);
        // The attribute spinner lists three attributes, and the first value list holds the single
        // postal service value found among the listed items.
        assertEquals(3, colnect.attributeSpinner.getCount());
        assertEquals(List.of("Royal Mail"), colnect.valueLists.get(0));
        colnect.findViewById(R.id.btnAdd).performClick();
        // The id of the attribute the new row selects is kept, to compare after reopening.
        int attribute = ((Attribute) ((Spinner) ((TableRow) colnect.tableLayout.getChildAt(1)).getChildAt(0)).getSelectedItem()).id;
        colnect.saveButton.performClick();
        drain();

        // Reopened as after a new start: the values known are the stored mapping's.
        CatalogSource.postalServiceValues.clear();
        // Settings are reloaded from storage, and the reopened dialog's row must still show the
        // stored value and attribute even though the in-memory values were cleared.
        CollectionSettings.reload(RuntimeEnvironment.getApplication());
        MascheraDialogConfigColnect again = ScreenSupport.open(MascheraDialogConfigColnect.class, config);
        TableRow row = (TableRow) again.tableLayout.getChildAt(1);
        assertEquals("Royal Mail", ((Spinner) row.getChildAt(1)).getSelectedItem());
        assertEquals(attribute, ((Attribute) ((Spinner) row.getChildAt(0)).getSelectedItem()).id);
    }

    /** An album (book 1) of one page. */
    private void storeBook() throws Exception {
        // Book 1, Europe, with a single page, stored as a PositionFormatter record and read back
        // by reloading the settings; the catalogue address from setup is put again after the
        // reload.
        PositionFormatter book = new PositionFormatter(1, "Europe", 0, 0, "");
        book.id = 1;
        book.pages.add(new PositionFormatter.Page());
        DataStore.instance.insertRecord("PositionFormatter", "1", book);
        CollectionSettings.reload(RuntimeEnvironment.getApplication());
        CollectionSettings.values.put("CATALOGUE_URL", service.url());
    }

    /** Every item listed downloaded with places: the positions dialog that opens. */
    private MascheraDownload downloadWithPlaces() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnDownload).performClick();
        // The positive answer downloads with places, which opens the positions dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        drain();
        return screen;
    }

    /**
     * Each Great Britain coin's place, as "book page row column".
     */
    private List<String> places() {
        List<String> places = new ArrayList<>();
        for (Coin coin : gb.coins) places.add(coin.posLevel1 + " " + coin.posLevel2 + " " + coin.posLevel3 + " " + coin.posLevel4);
        return places;
    }

    @Test
    public void itemsDownloadedWithPlacesTakeTheFreePlacesInTheBooksRangeInUse() throws Exception {
        storeBook();
        // The book's range in use: from its first place (page 1, row 1, column 1) to its last (row 2, column 2).
        for (int[] place : new int[][]{{1, 1}, {2, 2}}) {
            // Two stamps placed on page 1, at row 1, column 1 and at row 2, column 2, and also
            // added to the in-memory list.
            Coin placed = MascheraPaginaTest.storeStamp(new Coin(gb), "Placed", 1, place[0], place[1]);
            AppContext.data.coins.add(placed);
        }
        MascheraDownload screen = downloadWithPlaces();
        screen.positionsDialog.findViewById(R.id.btnOkPositions).performClick();
        drain();
        // The three downloads fill free places in page, row, column order after the first: row 1
        // columns 2 and 3, then row 2 column 1, before the occupied row 2 column 2.
        assertEquals(List.of("1 1 1 2", "1 1 1 3", "1 1 2 1"), places());
    }

    /** The place dialog opened from a range button: the page, row and column entered, then its answer. */
    private static void pickPlace(MascheraDownload screen, View button, String... levels) throws Exception {
        // The button opens the place picker for a result. The picker's form children 1 to 3 take
        // page, row and column, child 4 confirms, and the picker's answer is then delivered to the
        // download screen.
        button.performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogPosizione picker = ScreenSupport.open(MascheraDialogPosizione.class, request);
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < levels.length; i++) ((EditText) form.getChildAt(i + 1)).setText(levels[i]);
        form.getChildAt(4).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        drain();
    }

    @Test
    public void itemsDownloadedIntoANewAlbumTakeThePlacesFromThePickedStart() throws Exception {
        storeBook();
        MascheraDownload screen = downloadWithPlaces();
        // The first row under the header of the positions table; its third and second cells are
        // the range buttons, set here to the end and then the start.
        TableRow row = (TableRow) screen.positionsTable.getChildAt(1);
        // End at page 1, row 2, column 2 and start at page 1, row 1, column 2: the three items
        // take row 1 columns 2 and 3 and row 2 column 1, the same places as with the range in use.
        pickPlace(screen, row.getChildAt(2), "1", "2", "2");
        pickPlace(screen, row.getChildAt(1), "1", "1", "2");
        screen.positionsDialog.findViewById(R.id.btnOkPositions).performClick();
        drain();
        assertEquals(List.of("1 1 1 2", "1 1 1 3", "1 1 2 1"), places());
    }

    @Test
    public void itemsDownloadedFromTheWantedListBecomeWantedStamps() throws Exception {
        // The wanted list is opened from the desktop, and its web search starts the download
        // screen for a result.
        MascheraWantedList wanted = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        ScreenSupport.click(wanted, R.string.search_on_web_title);
        started = shadowOf(wanted).getNextStartedActivityForResult().intent;
        MascheraDownload screen = ScreenSupport.open(MascheraDownload.class, started);
        pickColnect(screen);
        // Import mode: no country is preselected; the user picks Colnect's Great Britain.
        screen.onTouchDown(screen.extCountrySpinner);
        screen.extCountrySpinner.setSelection(1);
        screen.onItemSelected(screen.extCountrySpinner, null, 1, 1);
        drain();
        downloadAll(screen);
        shadowOf(wanted).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // Items downloaded for the wanted list are listed as wanted: the table has three rows, the
        // nation's coins stay empty, and the store's coins(true) listing holds three.
        assertEquals(3, wanted.table.getAdapter().getRowCount());
        assertTrue(gb.coins.isEmpty());
        assertEquals("1d black", MascheraWantedList.items.get(0).value);
        assertEquals(3, DataStore.instance.coins(true).size());
    }

    private static List<String> values(MascheraDownload screen) {
        List<String> values = new ArrayList<>();
        // The values of the rows the table adapter lists now.
        for (Coin coin : ((DownloadTableAdapter) screen.table.getAdapter()).items) values.add(coin.value);
        return values;
    }

    @Test
    public void countryItemsAreListedFilteredOnTheServiceAndDownloaded() throws Exception {
        MascheraDownload screen = open();
        pickColnect(screen);
        // Picking Colnect preselects the Colnect country with code 101 and lists all three items.
        assertEquals("101", ((Nation) screen.extCountrySpinner.getSelectedItem()).code);
        assertEquals(List.of("1d black", "2d blue", "1d red"), values(screen));

        // Filtering with 1840 in the anniAl field leaves only 1d black and 2d blue; 1d red drops
        // out.
        screen.anniAlEdit.setText("1840");
        screen.findViewById(R.id.btnFiltro).performClick();
        drain();
        assertEquals(List.of("1d black", "2d blue"), values(screen));

        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        downloadAll(screen);

        // Opened directly, the screen closes after downloading, and the two items join the
        // nation's coins in order, the second with year 1840.
        assertTrue(screen.isFinishing());
        assertEquals(2, gb.coins.size());
        assertEquals("1d black", gb.coins.get(0).value);
        assertEquals("2d blue", gb.coins.get(1).value);
        assertEquals(1840, gb.coins.get(1).year);
    }

    /** A tap on the second row: its detail, OK tapped there and answered to the download screen. */
    private static MascheraExtDetail chooseSecondItem(MascheraDownload screen) throws Exception {
        ((DownloadTableAdapter) screen.table.getAdapter()).getView(1, 0, null, screen.table).performClick();
        // Clicking the row view at index 1, column 0 opens the detail screen for a result.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraExtDetail detail = ScreenSupport.open(MascheraExtDetail.class, request);
        ScreenSupport.click(detail, R.string.ok);
        shadowOf(screen).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        drain();
        return detail;
    }

    @Test
    public void anItemsDetailShowsItsFieldsAndOkChoosesIt() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        screen.findViewById(R.id.btnSelezioneMultipla).performClick();
        drain();
        MascheraExtDetail detail = chooseSecondItem(screen);
        // The detail's web view is loaded with HTML that must hold the second item's value, year
        // and code.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("2d blue") && html.contains("1840") && html.contains("SG 4"));

        DownloadTableAdapter table = (DownloadTableAdapter) screen.table.getAdapter();
        // OK in the detail selects that item and leaves the first unselected.
        assertTrue(table.items.get(1).selected && !table.items.get(0).selected);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anItemChosenFromTheInsertScreenIsShownThereAndStoredAsANewStamp() throws Exception {
        // A Colnect mapping saved in an earlier session.
        ColnectCache.postalServiceMap.put("Royal Mail", 2);
        // With postal service 2, print type 4 and border 3 mapped, the chosen item saved from the
        // insert screen takes "2 4 3".
        ColnectCache.printTypeMap.put("Recess", 4);
        ColnectCache.borderMap.put("Imperforate", 3);
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        chooseSecondItem(screen);
        shadowOf(insert).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        drain();

        assertEquals("2d blue", insert.coin.value);
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        // The saved coin is found as the 2d blue one with a positive id.
        Coin stored = gb.coins.stream().filter(c -> "2d blue".equals(c.value) && c.id > 0).findFirst().get();
        // With its catalogue id and its picture (stubs/catalogue/c2.png, 8 x 10).
        assertEquals("c2", stored.catalogCode);
        assertEquals("2 4 3", stored.type + " " + stored.printType + " " + stored.border);
        // Its stored picture decodes to height 10, the height of the catalogue's c2 picture.
        byte[] picture = CoinRepository.load(stored.id, false);
        assertEquals(10, BitmapFactory.decodeByteArray(picture, 0, picture.length).getHeight());
    }

    /**
     * Writes a 40 by 30 PNG at full quality, the picture the web page's long press points at.
     */
    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Consultation, Add, the picture control and its choice at row: the screen it opens for the picture. */
    private <T extends android.app.Activity> T fromPictureControl(int row, Class<T> type) throws Exception {
        insert = ScreenSupport.open(MascheraInserimento.class, ScreenSupport.fromDesktopMenu(0, 0));
        // The picture button opens a popup, and its child at row starts the screen for the
        // picture, for a result.
        insert.findViewById(R.id.btnFoto).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(row).performClick();
        started = shadowOf(insert).getNextStartedActivityForResult().intent;
        return ScreenSupport.open(type, started);
    }

    /** The answer handed back to the insert screen, the stamp saved: the width of its stored picture. */
    private int storedPictureWidth(android.app.Activity screen) throws Exception {
        shadowOf(insert).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A year is entered before saving; the picture read back is that of the last coin in the
        // nation's list.
        insert.yearEdit.setText("1840");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        drain();
        byte[] picture = CoinRepository.loadPicture(gb.coins.get(gb.coins.size() - 1).pictureId, false);
        return BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth();
    }

    /** The picture control's Download picture: the catalogue's picture of a stamp, previewed, is stored with it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheCatalogueIsTakenIntoTheInsertScreenAndStored() throws Exception {
        MascheraDownload screen = fromPictureControl(1, MascheraDownload.class);
        // Opened from the picture control, the screen is in mode 2, and a row tap opens a preview
        // dialog whose OK takes the picture.
        assertEquals(2, screen.mode);
        pickColnect(screen);
        // The second item, c2, has a picture (stubs/catalogue/c2.png, 8 x 10).
        ((DownloadTableAdapter) screen.table.getAdapter()).getView(1, 0, null, screen.table).performClick();
        drain();
        screen.pictureDialog.findViewById(R.id.btnDownOK).performClick();
        // Width 8, the width of the catalogue's c2 picture.
        assertEquals(8, storedPictureWidth(screen));
    }

    /** The picture control's Search on the web: a picture of the page, long pressed, is the stamp's picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureLongPressedOnAWebPageIsTheStampsPicture() throws Exception {
        File picture = File.createTempFile("page", ".png");
        writePicture(picture);
        MascheraFotoByWebview screen = fromPictureControl(2, MascheraFotoByWebview.class);
        // The web page is the content frame's first child, and the address it loaded carries the
        // encoded nation name.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("Great%20Britain"));
        // The hit test result names an image at the temporary file, and the long press takes that
        // image as the stamp's picture, stored 40 wide.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture.toURI().toString()));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        drain();
        assertEquals(40, storedPictureWidth(screen));
    }

    private static List<String> headers(MascheraDownload screen) {
        DownloadTableAdapter table = (DownloadTableAdapter) screen.table.getAdapter();
        List<String> headers = new ArrayList<>();
        // Row −1 gives header cells, and the loop starts at column −1 so the adapter's leading
        // column is included.
        for (int column = -1; column < table.getColumnCount(); column++)
            headers.add(((TextView) table.getView(-1, column, null, screen.table)).getText().toString());
        return headers;
    }

    @Test
    public void aColumnHiddenInTheTableSettingsIsGoneFromTheTable() throws Exception {
        MascheraDownload screen = fromInsertScreen();
        pickColnect(screen);
        // The price column is listed before the change.
        String price = screen.getString(R.string.price);
        assertTrue(headers(screen).contains(price));

        screen.findViewById(R.id.btnConfig).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogConfigTable columns = Robolectric.buildActivity(MascheraDialogConfigTable.class, request).setup().get();
        // The column settings' boxes sit two levels below its content frame; the one labelled with
        // the price string is clicked to untick it.
        ViewGroup list = (ViewGroup) ((ViewGroup) columns.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof android.widget.CheckBox && price.equals(((TextView) list.getChildAt(i)).getText().toString()))
                list.getChildAt(i).performClick();
        ScreenSupport.click(columns, R.string.ok);
        drain();
        // After OK, the dialog's answer is delivered to the download screen, whose headers then
        // list the value column but no longer the price.
        shadowOf(screen).receiveResult(request, shadowOf(columns).getResultCode(),
                shadowOf(columns).getResultIntent());
        drain();
        assertTrue(headers(screen).contains(screen.getString(R.string.value)));
        assertTrue(!headers(screen).contains(price));
    }

    @Test
    public void catalogueOutOfReachIsToldOnScreen() throws Exception {
        // A second service is started only to get an address and is stopped at once, so the
        // setting points where nothing answers.
        CatalogueService stopped = new CatalogueService(new File("stubs/catalogue/catalogue.json"));
        CollectionSettings.values.put("CATALOGUE_URL", stopped.url());
        stopped.stop();
        MascheraDownload screen = open();

        // The unreachable message must appear in a TextView somewhere under the content frame.
        assertTrue(showsText(screen.findViewById(android.R.id.content), screen.getString(R.string.catalogue_unreachable)));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
