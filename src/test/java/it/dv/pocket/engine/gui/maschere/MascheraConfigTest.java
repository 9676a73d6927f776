/*
 * Drives the settings screen against a collection that ConfigTestSupport opens before each test,
 * and checks what its saves leave in shared static state: CollectionSettings, AppContext's data
 * and repository, DataStore.instance and AppUtils. Each test builds the screen directly or through
 * the desktop's Settings, changes widgets, and saves with the two required values. Many then open
 * a new screen to see what was stored. Steps that go through dialogs confirm the latest alert
 * dialog and drain pending work before reading results. Backups, PDF export and CSV import are
 * traced through the files and content URIs they write.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.storage.DataStore;
import app.ui.tasks.ColorPickerListener;
import callback.ActivityResult;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;

@RunWith(RobolectricTestRunner.class)
public class MascheraConfigTest {
    /**
     * The application context, set before each test and used to reload the shared data.
     */
    private Context context;

    @Before
    public void openCollection() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigTestSupport.openCollection(context);
    }

    /**
     * Builds and starts the settings screen with no intent, so it reads only the stored settings.
     */
    private static MascheraConfig open() {
        return Robolectric.buildActivity(MascheraConfig.class).setup().get();
    }

    /** The start, then the desktop's Settings. */
    private static MascheraConfig fromDesktop() throws Exception {
        // The settings screen is built from the intent the desktop started, so it gets whatever
        // extras Settings passes.
        MascheraDesktop desktop = MascheraPaginaTest.desktop(1);
        return Robolectric.buildActivity(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
    }

    /** Save with the two values the screen requires. */
    private static void save(MascheraConfig screen) throws Exception {
        screen.refValueText.setText("EUR");
        screen.subCollectionText.setText("Main");
        // drain runs the save's pending work before the caller checks the result.
        screen.saveButton.performClick();
        drain();
    }

    /**
     * Taps the positive button of the alert dialog shown last.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Stores a British coin with only its name through whichever DataStore.instance is current,
     * then reloads so AppContext.data lists it; after a collection switch it therefore lands in
     * the new collection.
     */
    private Coin storeCoin(String name) {
        Nation nation = new Nation();
        nation.code = "GB";
        Coin coin = new Coin(nation);
        coin.setName(name);
        DataStore.instance.storeCoin(coin, true);
        AppContext.data.reload(context);
        return coin;
    }

    /** Switching the constraints on is refused while two stamps share a place (the message names it); their book stays. */
    @Test
    public void constraintsAreRefusedWhileTwoStampsShareAPlace() throws Exception {
        // Both stamps are stored at page 2, row 1, column 1 of book 1, so the clash reads "1 2 1
        // 1" as book, page, row, column.
        MascheraPaginaTest.storeVolume(context);
        MascheraPaginaTest.storeStamp(new Coin(MascheraPaginaTest.gb), "Penny Black", 2, 1, 1);
        MascheraPaginaTest.storeStamp(new Coin(MascheraPaginaTest.gb), "Two Pence Blue", 2, 1, 1);
        AppContext.data.reload(context);
        MascheraConfig screen = open();
        // The book holding them can't be deleted.
        assertFalse(((TableRow) screen.volumesConfig.table.getChildAt(1)).getChildAt(3).isEnabled());
        // Ticking the constraints box and saving must fail: the screen stays open, and its message
        // line, the content frame's last child, ends with the clashing place.
        screen.constraintsCheckBox.performClick();
        save(screen);
        assertFalse(screen.isFinishing());
        ViewGroup content = screen.findViewById(android.R.id.content);
        String message = ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
        assertTrue(message, message.endsWith(":1 2 1 1\n"));
    }

    @Test
    public void savedSettingsAreShownOnReopen() throws Exception {
        // One click on each box ticks it, and a valid save closes the screen.
        MascheraConfig screen = open();
        // The side menu box was saved from the stored value, not the widget, before the mend.
        screen.sideMenuCheckBox.performClick();
        screen.constraintsCheckBox.performClick();
        save(screen);
        assertTrue(screen.isFinishing());

        // A new screen reads the stored values back; its save button stays disabled while nothing
        // on it has changed.
        MascheraConfig again = open();
        assertTrue(again.sideMenuCheckBox.isChecked());
        assertTrue(again.constraintsCheckBox.isChecked());
        assertEquals("EUR", again.refValueText.getText().toString());
        assertFalse(again.saveButton.isEnabled());
    }

    /** Unticking a user field hides it on the insert screen; the field after it keeps its values. */
    @Test
    public void anUntickedCustomFieldIsHiddenAndTheNextKeepsItsValues() throws Exception {
        // Two user fields, Hinged and Plate, separated by a pipe; the coin stores a value for each
        // in the same order.
        CollectionSettings.put("CUSTOM_FIELDS", "Hinged|Plate");
        Nation gb = new Nation();
        gb.code = "GB";
        DataStore.instance.nationDao().save(gb);
        Coin coin = new Coin(gb);
        coin.extraValues.get(0).value = "yes";
        coin.extraValues.get(1).value = "P 12";
        DataStore.instance.storeCoin(coin, true);
        // Opened through the desktop, then switched to the custom fields tab.
        MascheraConfig screen = fromDesktop();
        screen.showTab(R.string.config_custom);
        // The header, the 17 built-in fields, then Hinged: its "shown" box.
        ((TableRow) screen.customConfig.table.getChildAt(18)).getChildAt(2).performClick();
        save(screen);

        // The insert screen is opened from the desktop's first menu and first item; tapping the
        // gallery's first item loads the stored coin into the edits.
        MascheraInserimento insert = ScreenSupport.open(MascheraInserimento.class, ScreenSupport.fromDesktopMenu(0, 0));
        insert.coinGallery.performItemClick(null, 0, 0);
        // The Hinged edit's row is hidden while the Plate edit still holds "P 12", so hiding the
        // first field does not shift the second's value into its place.
        assertEquals(View.GONE, ((View) insert.customEdits[0].getParent()).getVisibility());
        assertEquals("P 12", insert.customEdits[1].getText().toString());
        // A new settings screen shows the Hinged box unticked.
        assertFalse(((android.widget.CheckBox) ((TableRow) fromDesktop().customConfig.table.getChildAt(18)).getChildAt(2)).isChecked());
    }

    @Test
    public void addedBookIsStoredAfterTheWarning() throws Exception {
        MascheraConfig screen = open();
        screen.showTab(R.string.page_subtitle);
        // Adding a book puts its row under the header, at index 1; the row's second and third
        // cells take the label and the page count.
        screen.findViewById(R.id.btnConfAdd).performClick();
        TableRow row = (TableRow) screen.volumesConfig.table.getChildAt(1);
        ((TextView) row.getChildAt(1)).setText("Europe");
        ((TextView) row.getChildAt(2)).setText("2");
        save(screen);
        // Saving a new book first shows a warning, and the book is read back only after that
        // warning is accepted and the work drained.
        confirm();
        drain();

        // The stored book has the label and two pages, and the reopened table has the header plus
        // its one row.
        assertEquals("Europe", CollectionSettings.books.get(0).label);
        assertEquals(2, CollectionSettings.books.get(0).pages.size());
        assertEquals(2, open().volumesConfig.table.getChildCount());
    }

    @Test
    public void chosenAppColourIsStored() throws Exception {
        MascheraConfig screen = open();
        // The colour is delivered straight to the listener of the action bar background button, as
        // a pick in the colour dialog would deliver it.
        new ColorPickerListener(screen, R.id.btnColoriBackAB).onColorSelected(0xFF123456);
        save(screen);

        // After saving, the colour is applied to headerColor and read back by a new screen.
        assertEquals(0xFF123456, AppUtils.headerColor);
        assertEquals(0xFF123456, open().abBackColor);
    }

    /**
     * Finds the row of the collections table whose first cell shows the name and returns that
     * row's view with the tag; if no row matches, the AssertionError carries the name.
     */
    private static View rowButton(MascheraConfig screen, String name, String tag) {
        TableLayout table = (TableLayout) ((ViewGroup) screen.findViewById(R.id.layConfCollezioni)).getChildAt(0);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                return row.findViewWithTag(tag);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void collectionsHoldTheirOwnItems() throws Exception {
        // The name of the collection open at the start, used later to switch back to it.
        String first = AppContext.currentDatabase.name;
        storeCoin("Penny Black");
        MascheraConfig screen = open();
        screen.showTab(R.string.config_collections);
        // Adding a collection asks for its name in a dialog whose view is the edit text.
        screen.findViewById(R.id.btnConfAdd).performClick();
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(named).getView()).setText("Second");
        named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();

        // Switching asks for confirmation, and the new collection opens with no coins.
        rowButton(screen, "Second", "CHANGE_COLLECTION").performClick();
        confirm();
        drain();
        assertEquals("Second", AppContext.currentDatabase.name);
        assertTrue(AppContext.data.coins.isEmpty());
        // Stored through the new collection's store, so it belongs to Second only.
        storeCoin("Two Penny Blue");

        rowButton(screen, "Second", "RENAME_COLLECTION").performClick();
        AlertDialog renamed = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(renamed).getView()).setText("Blues");
        renamed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        // Attribute saves go through AppContext.repository: it must be the renamed file, not the closed one.
        assertSame(DataStore.instance, AppContext.repository);
        // Back in the first collection only Penny Black is listed; in Blues, the renamed Second,
        // its own coin is still there, so the rename kept the file's contents.
        rowButton(screen, first, "CHANGE_COLLECTION").performClick();
        confirm();
        drain();
        assertEquals(1, AppContext.data.coins.size());
        assertEquals("Penny Black", AppContext.data.coins.get(0).name);

        rowButton(screen, "Blues", "CHANGE_COLLECTION").performClick();
        confirm();
        drain();
        assertEquals("Two Penny Blue", AppContext.data.coins.get(0).name);
    }

    @Test
    public void restoreBringsBackADeletedItem() throws Exception {
        Coin coin = storeCoin("Penny Black");
        // With no report folder saved, the backup goes to Downloads: that entry is caught in a file.
        File backup = new File(context.getCacheDir(), "saved.zip");
        // The next row inserted through the shadow resolver gets id 1, so the Downloads entry the
        // backup creates has the URI registered below, and its bytes go to saved.zip.
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        resolver.setNextDatabaseIdForInserts(1);
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1),
                new FileOutputStream(backup));
        MascheraConfig screen = open();
        // A report path is typed in but never saved.
        screen.reportPathText.setText("reports");
        // The backup dialog is opened, its first box ticked and the name "saved" entered, then the
        // local backup button is tapped; the file must then hold data.
        screen.findViewById(R.id.btnConfBackup).performClick();
        ((MyCheckBox) screen.backupDialog.findViewById(R.id.chk1)).setChecked(true);
        ((EditText) screen.backupDialog.findViewById(R.id.txtNomeFile)).setText("saved");
        screen.backupDialog.findViewById(R.id.btn_backup_local).performClick();
        drain();
        assertTrue(backup.length() > 0);

        // The coin is removed and the data reloaded, so the restore is the only thing that can
        // bring it back.
        DataStore.instance.removeCoin(coin);
        AppContext.data.reload(context);
        assertTrue(AppContext.data.coins.isEmpty());
        // The request code is set to 303 before the picker's result is delivered, so the result is
        // handled as the restore of the chosen file; the import test reads 301 after its own
        // button.
        screen.requestCode = 303;
        screen.filePickerLauncher.callback.onActivityResult(new ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("nomeFileLocale", Uri.fromFile(backup).toString())));
        drain();
        assertEquals("Penny Black", AppContext.data.coins.get(0).name);
    }

    @Test
    public void exportPdfWritesTheStampsWithTheChosenFields() throws Exception {
        Nation gb = new Nation();
        gb.code = "GB";
        DataStore.instance.nationDao().save(gb);
        Coin coin = new Coin(gb);
        coin.value = "1d black";
        coin.year = 1840;
        coin.km = "SG 1";
        DataStore.instance.storeCoin(coin, false);
        AppContext.data.reload(context);
        // A document provider with authority test.reports is created from the PDF export test's
        // ReportFolder, with reading and writing guarded by MANAGE_DOCUMENTS, and the report path
        // points at its root tree.
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = "test.reports";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(app.actions.HelpExportPdfTest.ReportFolder.class).create(info);
        CollectionSettings.put("REPORT_PATH", "content://test.reports/tree/root");
        // The file is named by the minute: the stream of this minute's name and of the next one's.
        File[] pdfs = new File[2];
        // The name is the app name, an underscore, the time formatted by fileDateFormat, and
        // ".pdf". Names for the current minute and the next are both caught, so a minute boundary
        // crossed during the test still leaves one file written.
        for (int i = 0; i < 2; i++) {
            String name = AppContext.appName + "_" + AppUtils.fileDateFormat.format(new java.util.Date(System.currentTimeMillis() + i * 60000L)) + ".pdf";
            pdfs[i] = new File(context.getCacheDir(), name);
            shadowOf(context.getContentResolver()).registerOutputStream(
                    android.provider.DocumentsContract.buildDocumentUriUsingTree(Uri.parse("content://test.reports/tree/root"), name),
                    new FileOutputStream(pdfs[i]));
        }
        // Export opens the property chooser as a new activity, built from the intent the settings
        // screen started.
        MascheraConfig screen = fromDesktop();
        screen.findViewById(R.id.btnConfExportPdf).performClick();
        MascheraDialogPropertyChooser chooser = Robolectric.buildActivity(MascheraDialogPropertyChooser.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The chooser's boxes sit in the first child of the first child of its content frame; only
        // Value and Year are left ticked.
        ViewGroup fields = (ViewGroup) ((ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < fields.getChildCount(); i++)
            if (fields.getChildAt(i) instanceof MyCheckBox || fields.getChildAt(i) instanceof android.widget.CheckBox) {
                String label = ((TextView) fields.getChildAt(i)).getText().toString();
                ((android.widget.CheckBox) fields.getChildAt(i)).setChecked(label.equals(context.getString(R.string.value))
                        || label.equals(context.getString(R.string.year)));
            }
        ScreenSupport.click(chooser, R.string.ok);
        drain();

        // Whichever of the two files received bytes is the PDF; page 1 must show the value and
        // year, but not the code SG 1, which was not chosen.
        File pdf = pdfs[0].length() > 0 ? pdfs[0] : pdfs[1];
        String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("1d black") && text.contains("1840"));
        assertFalse(text, text.contains("SG 1"));
        // The chooser closes after OK.
        assertTrue(chooser.isFinishing());
    }

    /** A CSV line of the export's form for an item at a place of book 1 (page, row, column). */
    private static String csvLine(String name, int page, int row, int column) throws Exception {
        // The place is book 1 with the given page, row and column. The line starts with nation GB
        // and book 1, then gives each export field's value read by reflection, null written as
        // empty, in the order the header uses.
        Coin coin = new Coin(MascheraPaginaTest.gb);
        coin.name = name;
        coin.posLevel1 = 1;
        coin.posLevel2 = page;
        coin.posLevel3 = row;
        coin.posLevel4 = column;
        StringBuilder line = new StringBuilder("GB;1");
        for (java.lang.reflect.Field field : app.actions.ItemExport.csvFields())
            line.append(';').append(field.get(coin) == null ? "" : field.get(coin));
        return line.append('\n').toString();
    }

    @Test
    public void anImportWithPositionsPlacesTheStampsInTheRangeChosen() throws Exception {
        MascheraPaginaTest.storeVolume(context);
        MascheraPaginaTest.storeStamp(new Coin(MascheraPaginaTest.gb), "First", 1, 1, 1);
        MascheraPaginaTest.storeStamp(new Coin(MascheraPaginaTest.gb), "Last", 2, 2, 2);
        AppContext.data.reload(context);
        File csv = new File(context.getCacheDir(), "stamps.csv");
        StringBuilder text = new StringBuilder("nation;book");
        for (java.lang.reflect.Field field : app.actions.ItemExport.csvFields()) text.append(';').append(field.getName());
        // Inside, at page 1, row 2, column 1, lies within that range; Outside, at page 2, row 3,
        // column 1, lies past its last place.
        text.append('\n').append(csvLine("Inside", 1, 2, 1)).append(csvLine("Outside", 2, 3, 1));
        java.nio.file.Files.write(csv.toPath(), text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));

        // External storage is reported as mounted before the import starts.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MascheraConfig screen = fromDesktop();
        screen.findViewById(R.id.btnConfImport).performClick();
        // The import button sets request code 301, and the picker's result, carrying the CSV's
        // file URI, is then delivered straight to the launcher's callback.
        assertEquals(301, screen.requestCode);
        screen.filePickerLauncher.callback.onActivityResult(new ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("nomeFileLocale", Uri.fromFile(csv).toString())));
        // "Import the positions too?" Yes: the range of book 1 in use, from its first place to its last.
        confirm();
        drain();
        // The positions dialog is accepted with the range it proposes.
        screen.positionsDialog.findViewById(R.id.btnOkPositions).performClick();
        drain();

        Coin inside = null, outside = null;
        for (Coin coin : AppContext.data.coins) {
            if ("Inside".equals(coin.name)) inside = coin;
            if ("Outside".equals(coin.name)) outside = coin;
        }
        // Inside keeps its place 1 1 2 1, while Outside's book level is 0, so it is left without a
        // place.
        assertEquals("1 1 2 1", inside.posLevel1 + " " + inside.posLevel2 + " " + inside.posLevel3 + " " + inside.posLevel4);
        assertEquals(0, outside.posLevel1);
    }
}
