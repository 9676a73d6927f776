/*
 * Reads the page settings dialog and writes its values into CollectionSettings as strings, or
 * clears them when the Default button was pressed. Both branches touch the same keys: the six page
 * keys in KEYS and the four coin configs. Either way, run() ends by handing the dialog to
 * DispatchRunnable on the UI thread.
 */
package app.dispatch;

import android.view.View;

import app.actions.ConfigItem;
import app.actions.CollectionSettings;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigPage;

/**
 * Save (or Default) of the page settings dialog. Save stores the widgets' values; Default clears
 * the stored ones, so the built-in values come back. Then DispatchRunnable puts them in effect
 * and closes the dialog.
 */
public class SaveConfigTask implements Runnable {
    /**
     * These are the same six page keys that the Save branch writes, so a key added there must also
     * be added here for Default to clear it.
     */
    private static final String[] KEYS = {"THUMBNAILS_PORTRAIT", "THUMBNAILS_LANDSCAPE", "CHECKPAGINEMODIFICABILI",
            "CHECKFOTOPAGINE", "MAX_RIGHE_TABELLA", "CONFIG_BOOKCOVER"};

    private final MascheraDialogConfigPage page;
    private final View view;

    public SaveConfigTask(MascheraDialogConfigPage page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void run() {
        // Any view other than btnDefault is handled as Save.
        if (view.getId() == R.id.btnDefault) {
            for (String key : KEYS) {
                CollectionSettings.put(key, null);
            }
            // The four coin configs are cleared by their own keys, which are not listed in KEYS.
            for (ConfigItem item : new ConfigItem[]{CollectionSettings.frontConfig, CollectionSettings.rearConfig,
                    CollectionSettings.wantedFrontConfig, CollectionSettings.wantedRearConfig}) {
                CollectionSettings.put(item.key, null);
            }
        } else {
            MascheraDialogConfigPage p = page;
            CollectionSettings.put("THUMBNAILS_PORTRAIT", thumbnails(p.txtFontP.getProgress(), p.cboPagePictureP.getSelectedItemPosition(),
                    p.chkPageNameP.isChecked(), p.chkPageValueP.isChecked(), p.chkPageYearsP.isChecked(), p.chkPageNIP.isChecked(),
                    p.chkPageODP.isChecked(), p.chkPageCountriesP.isChecked(), p.chkFlagsP.isChecked()));
            CollectionSettings.put("THUMBNAILS_LANDSCAPE", thumbnails(p.txtFontL.getProgress(), p.cboPagePictureL.getSelectedItemPosition(),
                    p.chkPageNameL.isChecked(), p.chkPageValueL.isChecked(), p.chkPageYearsL.isChecked(), p.chkPageNIL.isChecked(),
                    p.chkPageODL.isChecked(), p.chkPageCountriesL.isChecked(), p.chkFlagsL.isChecked()));
            CollectionSettings.put("CHECKPAGINEMODIFICABILI", p.chkEditPageView.isChecked() ? "1" : "0");
            CollectionSettings.put("CHECKFOTOPAGINE", p.chkFotoPageView.isChecked() ? "1" : "0");
            // Stored as trimmed text without parsing, so an empty field stores an empty string.
            CollectionSettings.put("MAX_RIGHE_TABELLA", p.txtMaxRows.getText().toString().trim());
            // The cover bars are looked up only when a cover setting was stored.
            if (p.txtCoverColumnsP != null) {
                // Four progress values joined by "|", for example 3, 5, 12 and 14 give
                // "3|5|12|14".
                CollectionSettings.put("CONFIG_BOOKCOVER", p.txtCoverColumnsP.getProgress() + "|" + p.txtCoverColumnsL.getProgress()
                        + "|" + p.txtCoverFontP.getProgress() + "|" + p.txtCoverFontL.getProgress());
            }
            // The four calls cover every combination of the two flags.
            p.saveCoinSettings(true, false);
            p.saveCoinSettings(false, false);
            p.saveCoinSettings(true, true);
            p.saveCoinSettings(false, true);
        }
        // Runs after both branches, so Default and Save both end with the same dispatch.
        page.runOnUiThread(new DispatchRunnable(page));
    }

    /** Two characters of font size, the picture type digit, then a letter for each option shown. */
    private static String thumbnails(int font, int picture, boolean name, boolean value, boolean years, boolean ni,
                                     boolean od, boolean countries, boolean flags) {
        // %2d pads to two characters with a space. Font 9, picture 2, name and flags give " 92NF";
        // a font of 100 or more takes three characters.
        return String.format("%2d", font) + picture + (name ? "N" : "") + (value ? "V" : "") + (years ? "Y" : "")
                + (ni ? "U" : "") + (od ? "O" : "") + (countries ? "C" : "") + (flags ? "F" : "");
    }
}
