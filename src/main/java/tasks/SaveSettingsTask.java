/*
 * Writes the settings screen to storage in one pass. The eight display values given to the
 * constructor go in first, under fixed keys. Next come the options read directly from the screen's
 * widgets and fields, and then the colours as one string. The map list replaces the app database's
 * list. The book and PDF records of the collection are deleted and written again from the given
 * lists. CollectionSettings.reload runs last, so it sees every value written before it.
 */
package tasks;

import android.text.TextUtils;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.database.DatabaseManager;
import app.model.PositionFormatter;
import app.storage.DataStore;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import model.PdfEntry;

/**
 * Stores what the settings screen shows: the general options read from its widgets, the books
 * and PDF catalogues (records of the collection), the maps (lists of the app database), the
 * fields and the app colours.
 */
public class SaveSettingsTask implements Runnable {
    private final MascheraConfig screen;
    private final List<PositionFormatter> books;
    private final List<PdfEntry> pdfs;
    private final String maps;
    private final String customFields;
    private final String hiddenFields;
    /**
     * Index-aligned with the keys in run: style at 0 goes to STILE_APP, and iconScale at 7 goes to
     * ICON_SCALE.
     */
    private final String[] display;

    /**
     * booksText is not read (the books come as the list); the last eight are STILE_APP, LOCALE,
     * FONT_SCALE, CHECKSIDEMENU, CHECKBORDERS, BUTTON_SUBTITLES, DESK_FILTER and ICON_SCALE.
     */
    public SaveSettingsTask(MascheraConfig screen, List<PositionFormatter> books, List<PdfEntry> pdfs, String booksText,
                            String maps, String customFields, String hiddenFields, String style, String locale,
                            String fontScale, String sideMenu, String borders, String buttonSubtitles,
                            String deskFilter, String iconScale) {
        this.screen = screen;
        this.books = books;
        this.pdfs = pdfs;
        this.maps = maps;
        this.customFields = customFields;
        this.hiddenFields = hiddenFields;
        this.display = new String[]{style, locale, fontScale, sideMenu, borders, buttonSubtitles, deskFilter, iconScale};
    }

    private static String flag(CheckBox box) {
        // Checked gives "1", unchecked gives "0".
        return box.isChecked() ? "1" : "0";
    }

    @Override
    public void run() {
        // Adding or moving a key here also needs the matching slot in display, or values land
        // under the wrong keys.
        String[] keys = {"STILE_APP", "LOCALE", "FONT_SCALE", "CHECKSIDEMENU", "CHECKBORDERS", "BUTTON_SUBTITLES", "DESK_FILTER", "ICON_SCALE"};
        for (int i = 0; i < keys.length; i++) {
            CollectionSettings.put(keys[i], display[i]);
        }
        CollectionSettings.put("CHECKVINCOLI", flag(screen.constraintsCheckBox));
        // The spinner's position is stored, not its label.
        CollectionSettings.put("UNITAMISURA", String.valueOf(screen.unitSpinner.getSelectedItemPosition()));
        CollectionSettings.put("CHECKREADONLY", flag(screen.readOnlyCheckBox));
        CollectionSettings.put("CHECKSOUND", flag(screen.soundCheckBox));
        CollectionSettings.put("CHECKANIMAZIONE", flag(screen.animationCheckBox));
        CollectionSettings.put("CONFIG_DEBUG", flag(screen.debugCheckBox));
        CollectionSettings.put("VALUTA_RIFERIMENTO", AppUtils.getText(screen.refValueText).trim());
        CollectionSettings.put("SIMBOLO_VALUTA_RIFERIMENTO", AppUtils.getText(screen.refSymbolText).trim());
        CollectionSettings.put("SUBCOLLECTION", AppUtils.getText(screen.subCollectionText).trim());
        // Unlike the text values just above, the report path is stored untrimmed.
        CollectionSettings.put("REPORT_PATH", AppUtils.getText(screen.reportPathText));
        CollectionSettings.put("JPEG_QUALITY", String.valueOf(screen.jpegQualitySeekBar.getProgress()));
        CollectionSettings.put("CUSTOM_PALETTES", screen.customPalettes);
        CollectionSettings.put("HIDDEN_FIELDS", hiddenFields);
        CollectionSettings.put("CUSTOM_FIELDS", customFields);
        CollectionSettings.put("CUSTOM_FIELD_TYPES", screen.customConfig.types);

        // Put in effect by the reload below.
        CollectionSettings.put("APP_COLORS", TextUtils.join("#", new Object[]{screen.abBackColor, screen.tcBackColor,
                screen.r1BackColor, screen.r2BackColor, screen.ppBackColor, screen.ccBackColor, screen.abFrontColor,
                screen.tcFrontColor, screen.r1FrontColor, screen.r2FrontColor, screen.ppFrontColor, screen.ccFrontColor}));

        // An empty string gives an empty list, because "".split would give one empty entry; "A\nB"
        // gives ["A", "B"].
        DatabaseManager.instance.listDao().replaceAll(maps.length() == 0 ? new ArrayList<String>() : Arrays.asList(maps.split("\n")));
        DataStore store = DataStore.instance;
        // Deleting all records first makes the stored books exactly the list, each keyed by its id
        // as text.
        store.deleteRecords("PositionFormatter");
        for (PositionFormatter book : books) {
            store.insertRecord("PositionFormatter", String.valueOf(book.id), book);
        }
        store.deleteRecords("PdfEntry");
        for (PdfEntry pdf : pdfs) {
            // PDF entries are keyed by their code.
            store.insertRecord("PdfEntry", pdf.code, pdf);
        }
        CollectionSettings.reload(screen);
    }
}
