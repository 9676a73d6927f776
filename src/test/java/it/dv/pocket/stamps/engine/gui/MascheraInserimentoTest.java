/*
 * Robolectric tests of the stamp insert screen MascheraInserimento and the screens and dialogs it
 * opens. They cover new and edited stamps, the year check, the tooltip toggle, the border picker,
 * the detail text, catalogue, date, position and PDF answers, camera pictures, the set and group
 * icons, and the nation's stamp list. Dialogs are driven by building the activity from the intent
 * the screen started, clicking its views and handing its result back with receiveResult. Stored
 * data is checked through ScreenTestSupport.freshLoad after settle, and picture loads are waited
 * for by idling the main looper in a bounded loop.
 */
package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import it.dv.pocket.stamps.engine.R;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.CollectionSettings;
import app.actions.NationCoinListAdapter;
import app.colnect.ColnectCache;
import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.stamps.StampsApp;
import app.storage.AppData;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;
import it.dv.pocket.engine.gui.maschere.ScreenSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraInserimentoTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        nation = ScreenTestSupport.openCollection(context);
    }

    /**
     * Settling after the click lets the save finish before the test reads the stored data.
     */
    private static void save(MascheraInserimento screen) {
        screen.findViewById(it.dv.pocket.engine.R.id.btnSaveMoneta).performClick();
        ScreenTestSupport.settle();
    }

    /** The insert screen as the desktop's menu opens it (consultation, its first row). */
    private static MascheraInserimento fromDesktop() throws Exception {
        // Row 0 of desktop menu 0, the consultation menu, as its javadoc says.
        return ScreenSupport.open(MascheraInserimento.class, ScreenSupport.fromDesktopMenu(0, 0));
    }

    @Test
    public void newStampIsSavedAndReadBackWithItsFields() {
        // With this unit setting, the typed 2.5 is kept as 25, as checked below.
        CollectionSettings.put("UNITAMISURA", "1");
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.valueEdit.setText("10c");
        screen.yearEdit.setText("1950");
        screen.weightEdit.setText("2.5");
        screen.copiesEdit.setText("2");
        // Colours 2 and 3 are picked, and names later returns them as "2" and "3".
        ScreenTestSupport.pick(screen, R.id.btnColori, 2, 3);
        ScreenTestSupport.pick(screen, R.id.btnBordo, 3);
        save(screen);

        // A new stamp ends the screen with RESULT_FIRST_USER, while an edited one ends it with
        // RESULT_OK, as the next test checks.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
        assertEquals(1, AppContext.data.coins.size());
        // Reloads from storage, so the checks see what was written and not the objects in memory.
        AppData stored = ScreenTestSupport.freshLoad(context);
        Coin coin = stored.coins.get(0);
        assertEquals("GB", coin.nation.code);
        assertEquals("10c", coin.value);
        assertEquals(1950, coin.year);
        // 2.5 cm on the form is kept as 25 mm.
        assertEquals(25.0, coin.weight, 0.001);
        assertEquals(3, coin.border);
        assertEquals(2, coin.copies);
        assertEquals(Arrays.asList("2", "3"), ScreenTestSupport.names(coin));
    }

    /** The stamp given to edit ("moneta", as the page and slideshow menus send it) keeps its other fields. */
    @Test
    public void editedStampKeepsItsChanges() {
        Coin old = ScreenTestSupport.storeStamp(nation, "1d", 1900, 0);
        // The edge is set only on the object sent in the intent, so finding it after the reload
        // shows that the save writes the given stamp's other fields along with the new value.
        old.edge = "comb 14";
        Intent intent = new Intent(context, MascheraInserimento.class).putExtra("moneta", old);
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class, intent).setup().get();
        screen.valueEdit.setText("2d");
        save(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AppData stored = ScreenTestSupport.freshLoad(context);
        assertEquals(1, stored.coins.size());
        Coin coin = stored.coins.get(0);
        // The same id and a single stored stamp show that the edit replaced the stamp instead of
        // adding a second one.
        assertEquals(old.id, coin.id);
        assertEquals("2d", coin.value);
        assertEquals(1900, coin.year);
        assertEquals("comb 14", coin.edge);
    }

    @Test
    public void stampWithoutYearIsNotSaved() {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.valueEdit.setText("10c");
        save(screen);

        // Without a year, the year field gets the empty-year error and nothing is stored.
        assertEquals(screen.getString(R.string.alert_empty_year), String.valueOf(screen.yearEdit.getError()));
        assertTrue(ScreenTestSupport.freshLoad(context).coins.isEmpty());
    }

    /** The tips button toggles tooltip mode (the copy: DesktopMenusTest). */
    @Test
    public void tipsButtonTogglesTooltipMode() {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        // editable holds the tooltip state, and one click on the tips button flips it.
        boolean tooltips = screen.editable;
        screen.findViewById(it.dv.pocket.engine.R.id.btnToolTip).performClick();

        assertEquals(!tooltips, screen.editable);
    }

    /** A border added by name in the picker can be ticked; select all ticks every one. */
    @Test
    public void pickerAddsAnEntryByName() {
        // Extra "tipo" 1 opens the picker on the border list, the list the new name is looked up
        // in below.
        Intent intent = new Intent(context, MascheraDialogTipologica.class).putExtra("tipo", 1);
        MascheraDialogTipologica dialog = Robolectric.buildActivity(MascheraDialogTipologica.class, intent).setup().get();
        dialog.findViewById(R.id.btnAdd).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(input).getView()).setText("Serpentine");
        // The positive button of the name dialog adds "Serpentine" as a new entry.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.settle();
        dialog.findViewById(R.id.btnSelectAll).performClick();
        dialog.findViewById(R.id.btnOK).performClick();

        // maxValue is read as the id of the new entry; "listaIdx" holds the ticked ids, all
        // visible items after select all.
        int id = dialog.maxValue;
        List<?> ticked = (List<?>) shadowOf(dialog).getResultIntent().getSerializableExtra("listaIdx");
        assertEquals("Serpentine", ColnectCache.lookupName(id, CachedList.borderList));
        assertTrue(ticked.contains(id));
        assertEquals(dialog.visibleItems.size(), ticked.size());
    }

    /** The detail table of a stamp shows the fields the insert form stores. */
    @Test
    public void detailTextShowsTheStoredFields() {
        Coin coin = ScreenTestSupport.storeStamp(nation, "1d", 1900, 3);
        // Border and variety are set only in memory; buildDetailHtml is given this object
        // directly.
        coin.border = 3;
        coin.variety = "inverted";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity with the slideshow layout provides the htmlContent WebView that the
        // detail HTML is loaded into.
        activity.setContentView(it.dv.pocket.engine.R.layout.maschera_slideshow);
        AppContext.provider.buildDetailHtml(coin, activity);

        String html = shadowOf((WebView) activity.findViewById(it.dv.pocket.engine.R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message so a failing check shows it; border 3 must
        // appear by its looked-up name.
        assertTrue(html, html.contains(ColnectCache.lookupName(3, CachedList.borderList)));
        assertTrue(html, html.contains("inverted"));
        assertTrue(html, html.contains("1900"));
    }

    /** The catalogue dialog (request 103) opens with the form's values and gives the km and a picked year back; the position result. */
    @Test
    public void catalogueDialogReturnsTheKm() {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.yearEdit.setText("1950");
        // The border code is set before the dialog opens, and the check below shows that the
        // catalogue answer leaves it unchanged.
        screen.borderCode = 2;
        screen.findViewById(R.id.btnKm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraCatalogo dialog = Robolectric.buildActivity(MascheraCatalogo.class, started.intent).setup().get();
        dialog.kmField.setText("SG 7");
        // The year, picked in the date selection (request 110, which answers the year alone).
        dialog.yearField.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
        MascheraDialogData date = Robolectric.buildActivity(MascheraDialogData.class, pick.intent).setup().get();
        date.picker.updateDate(1951, 0, 1);
        ((ViewGroup) date.picker.getParent()).getChildAt(1).performClick();
        shadowOf(dialog).receiveResult(pick.intent, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        ViewGroup form = (ViewGroup) dialog.kmField.getParent();
        // The form's last child ends the catalogue dialog with the km and the year as its result.
        form.getChildAt(form.getChildCount() - 1).performClick();
        shadowOf(screen).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        assertEquals("SG 7", screen.kmEdit.getText().toString());
        assertEquals("1951", screen.yearEdit.getText().toString());
        assertEquals(2, screen.borderCode);

        // The place picked in the position dialog (request 102, ResultDispatcher kind 5).
        screen.findViewById(it.dv.pocket.engine.R.id.btnPosizione).performClick();
        started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("nuovaPosizione", "1 2 3 4"));
        assertEquals("1 2 3 4", screen.positionEdit.getText().toString());
    }

    /** The nation's catalogue PDF stored in the settings opens from the catalogue numbers on its pages (2 to 3). */
    @Test
    public void theNationsStoredPdfOpensFromTheCatalogueNumbers() throws Exception {
        // Writes a four-page PDF with com.lowagie, one paragraph per page, into the cache
        // directory.
        java.io.File file = new java.io.File(context.getCacheDir(), "catalogue.pdf");
        com.lowagie.text.Document document = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int page = 1; page <= 4; page++) {
            document.add(new com.lowagie.text.Paragraph("page " + page));
            document.newPage();
        }
        document.close();
        // The entry ties the nation's code to pages 2 to 3 of that file, and adding it to
        // CollectionSettings.pdfs makes it available to the catalogue dialog.
        model.PdfEntry entry = new model.PdfEntry();
        entry.code = nation.code;
        entry.firstPage = 2;
        entry.lastPage = 3;
        entry.path = android.net.Uri.fromFile(file).toString();
        CollectionSettings.pdfs.add(entry);

        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.yearEdit.setText("1950");
        screen.findViewById(R.id.btnKm).performClick();
        MascheraCatalogo dialog = Robolectric.buildActivity(MascheraCatalogo.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup form = (ViewGroup) dialog.kmField.getParent();
        // Clicks the form child whose text is the config_pdf label; every child is cast to
        // TextView.
        for (int i = 0; i < form.getChildCount(); i++)
            if (dialog.getString(R.string.config_pdf).equals(String.valueOf(((android.widget.TextView) form.getChildAt(i)).getText())))
                form.getChildAt(i).performClick();
        Intent toPdf = shadowOf(dialog).getNextStartedActivity();
        assertEquals(android.net.Uri.fromFile(file), toPdf.getData());
        // The PDF screen is started with the file's URI as data and the entry's last page, 3, as
        // "lastPage".
        assertEquals(3, toPdf.getIntExtra("lastPage", 0));
        // This host's PdfRenderer can't open a file: the screen reaches it on the second page (index 1).
        tasks.PdfScreen pdf = Robolectric.buildActivity(tasks.PdfScreen.class, toPdf).setup().get();
        assertEquals(1, pdf.page);
    }

    /** The picture button (request 101), its camera: the camera screen's picture is stored with the stamp and its gallery cell shows it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsStoredWithTheStampAndShownInTheGallery() throws Exception {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        screen.yearEdit.setText("1950");
        screen.findViewById(it.dv.pocket.engine.R.id.btnFoto).performClick();
        // The picture control's first choice: the camera.
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraAcquisizioneFoto camera = Robolectric.buildActivity(MascheraAcquisizioneFoto.class, toCamera).setup().get();
        // The front picture button starts the device camera for a result.
        camera.frontPicture.performClick();
        // The device: the camera writes the picture where it was asked to and answers OK.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(AppUtils.tempPicturePath + ".jpg")) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(screen).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        save(screen);

        byte[] stored = CoinRepository.loadPicture(ScreenTestSupport.freshLoad(context).coins.get(0).pictureId, false);
        // The stored picture decodes back to the 64 px width written above.
        assertEquals(64, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        MascheraInserimento reopened = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        ImageView cell = reopened.adapter.getView(0, null, (ViewGroup) reopened.coinGallery).findViewById(it.dv.pocket.engine.R.id.image);
        // Loading is asynchronous: up to 300 rounds of 10 ms, idling the main looper each time,
        // about 3 s, until the cell has a drawable.
        for (int i = 0; i < 300 && cell.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        int pixel = ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(2, 2);
        // JPEG is lossy, so red is checked with thresholds rather than an exact colour.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50);
    }

    /** A picture given on the form (request 101) is not stored with the new stamp made after it (New). */
    @Test
    public void aPictureGivenForOneStampIsNotStoredWithTheNext() throws Exception {
        MascheraInserimento screen = fromDesktop();
        screen.findViewById(it.dv.pocket.engine.R.id.btnFoto).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Intent toCamera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The "foto" extra hands the screen a picture directly as the camera's answer.
        shadowOf(screen).receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("foto", new byte[]{1, 2, 3}));
        screen.findViewById(it.dv.pocket.engine.R.id.btnNewMoneta).performClick();
        screen.valueEdit.setText("2d green");
        screen.yearEdit.setText("1950");
        save(screen);

        // After New, the next saved stamp has no picture stored under its id.
        assertNull(CoinRepository.load(ScreenTestSupport.freshLoad(context).coins.get(0).id, false));
    }

    /** The set and group icons show the stamp shown: picked, its set and group light them; New turns them off. */
    @Test
    public void theSetAndGroupIconsFollowTheStampShown() throws Exception {
        Coin stamp = ScreenTestSupport.storeStamp(nation, "1d", 1864, 0);
        // Two cards, one of type 1 and one of type 2, each hold the stamp's id.
        for (String[] name : new String[][]{{"Penny reds", "1"}, {"Blues", "2"}}) {
            CardItem card = new CardItem();
            card.name = name[0];
            card.type = Integer.parseInt(name[1]);
            card.coinIds.add(stamp.id);
            AppContext.data.cards.add(card);
        }
        MascheraInserimento screen = fromDesktop();
        // Clicking gallery item 0 shows the stamp, which lights both icons.
        screen.coinGallery.performItemClick(null, 0, 0);
        // getDrawable gives new instances, so the icons are compared by their constant state.
        assertEquals(screen.getDrawable(it.dv.pocket.engine.R.drawable.ics_tool_set_on).getConstantState(), screen.setButton.getDrawable().getConstantState());
        assertEquals(screen.getDrawable(it.dv.pocket.engine.R.drawable.ics_tool_group_on).getConstantState(), screen.groupButton.getDrawable().getConstantState());

        screen.findViewById(it.dv.pocket.engine.R.id.btnNewMoneta).performClick();
        assertEquals(screen.getDrawable(it.dv.pocket.engine.R.drawable.ics_tool_set).getConstantState(), screen.setButton.getDrawable().getConstantState());
        assertEquals(screen.getDrawable(it.dv.pocket.engine.R.drawable.ics_tool_group).getConstantState(), screen.groupButton.getDrawable().getConstantState());
    }

    /** A new stamp put in a set and left unsaved (New) leaves the set as it was: the next stamp saved is in none. */
    @Test
    public void aSetChosenForAStampLeftUnsavedIsNotTheNextOnes() throws Exception {
        MascheraInserimento screen = fromDesktop();
        // chosenSet puts the unsaved new stamp in a set through the set button; New then discards
        // that stamp.
        CardItem set = ScreenTestSupport.chosenSet(screen, screen.setButton);
        screen.findViewById(it.dv.pocket.engine.R.id.btnNewMoneta).performClick();
        screen.yearEdit.setText("1950");
        save(screen);

        // The set must still hold no stamp ids, so the next saved stamp joined nothing.
        assertTrue(set.coinIds.isEmpty());
    }

    /** Whether the row comes to show a red picture beside its text (Glide loads it in the background). */
    private static boolean iconRed(TextView row) throws Exception {
        // Polls up to 300 times, 10 ms apart, idling the main looper, until the row's left
        // compound drawable is a bitmap with red at (2, 2).
        for (int i = 0; i < 300; i++) {
            if (row.getCompoundDrawables()[0] instanceof BitmapDrawable) {
                int pixel = ((BitmapDrawable) row.getCompoundDrawables()[0]).getBitmap().getPixel(2, 2);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 50) return true;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return false;
    }

    /**
     * The list of the nation's stamps (the down button): a row reused for another stamp while the
     * shown stamp's picture loads does not take it; the shown stamp's row keeps its mark, its picture beside the text.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStampListShowsEachPictureBesideItsOwnStamp() throws Exception {
        // Two stamps give the list positions 0 and 1, so 1 - shown is the other stamp.
        ScreenTestSupport.storeStamp(nation, "1d", 1900, 0);
        ScreenTestSupport.storeStamp(nation, "2d", 1910, 0);
        MascheraInserimento screen = fromDesktop();
        screen.coinGallery.performItemClick(null, 0, 0);
        screen.findViewById(it.dv.pocket.engine.R.id.btnDown).performClick();
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        NationCoinListAdapter adapter = (NationCoinListAdapter) list.getAdapter();
        int shown = adapter.coins.indexOf(screen.coin);
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Only the shown stamp gets the red picture.
        CoinRepository.savePicture(adapter.coins.get(shown), CoinRepository.toBytes(red), false);

        TextView row = (TextView) adapter.getView(shown, null, list);
        // The row starts loading the shown stamp's picture and is at once reused for the other
        // stamp, so it must never turn red.
        adapter.getView(1 - shown, row, list);
        assertFalse(iconRed(row));

        row = (TextView) adapter.getView(shown, null, list);
        Drawable mark = row.getBackground();
        assertTrue(iconRed(row));
        // The shown stamp's row keeps the same background object while its red icon loads.
        assertSame(mark, row.getBackground());
    }
}
