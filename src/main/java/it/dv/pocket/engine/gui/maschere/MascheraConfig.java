/*
 * Shows a tabbed settings screen. onCreate binds the widgets, sets this activity as listener on
 * most controls and builds the presenters for books, maps, PDFs, materials, custom fields and
 * collections. populateViews then fills every table and widget from CollectionSettings. Any text
 * edit, checkbox click, seekbar move or touched spinner selection marks the screen dirty through
 * updateSaveButtons, and hasChanges reads that state back from the save button. onClick dispatches
 * first by view id, then by view tag, and last by content description to switch tabs. Saving,
 * backups, imports and updates run as tasks on AppContext's shared executor, and pickers and other
 * screens are launched through filePickerLauncher.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.actions.ItemExport;
import app.actions.AppUtils;
import backup.BackupTask;
import app.actions.BookSpinnerAdapter;
import app.actions.CountryLookup;
import actions.CustomFieldStore;
import app.actions.DeleteConfirmListener;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.actions.LanguageAdapter;
import app.actions.NegativeButtonListener;
import actions.PositionImporter;

import backup.BackupHost;
import backup.BackupTarget;

import collection.CollectionInfo;

import app.dialogs.ColorPicker;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import app.result.ActionTask;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import app.stream.ActivityLauncher;

import app.model.Coin;
import app.model.Coin2;
import model.CustomField;
import app.model.Nation;
import model.PdfEntry;
import app.model.PositionFormatter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import permissions.PermissionCheck;

import presenters.ConfigPresenter;
import presenters.CustomPresenter;
import presenters.ListPresenter;
import presenters.MaterialsPresenter;
import presenters.PdfPresenter;
import presenters.VolumesPresenter;

import requests.PermissionRequest;

import results.ScreenHandle;

import support.MapReloadTask;
import support.ConfigResultCallback;

import tags.BookTag;

import app.ui.tasks.ButtonClickListener;
import app.ui.tasks.ColorPickerListener;
import tasks.ConfigDialogListener;
import tasks.ConfigTask;
import tasks.CreateCollectionListener;
import tasks.RenameCollectionListener;
import tasks.SaveConfirmListener;
import tasks.SaveSettingsTask;
import tasks.SwitchCollectionListener;

public class MascheraConfig extends BaseActivity implements View.OnClickListener, Runnable, View.OnTouchListener, TextWatcher, BackupHost, DiscreteSeekBar.OnProgressChangeListener {

    // Each tab: title string, content layout, tab button
    public static final int[][] TAB_LAYOUTS = {{R.string.config_general, R.id.layConfGenerale, R.id.btnConfGenerale},
            {R.string.page_subtitle, R.id.layConfVolumi, R.id.btnConfVolumi},
            {R.string.map_subtitle, R.id.layConfMappe, R.id.btnConfMappe},
            {R.string.config_pdf, R.id.layConfPdf, R.id.btnConfPdf},
            {R.string.config_materials, R.id.layConfMateriali, R.id.btnConfMateriali},
            {R.string.config_massive, R.id.layConfMassivo, R.id.btnConfMassivo},
            {R.string.config_updates, R.id.layConfUpdates, R.id.btnConfUpdates},
            {R.string.config_custom, R.id.layConfCustom, R.id.btnConfCustom},
            {R.string.config_collections, R.id.layConfCollezioni, R.id.btnConfCollezioni},
            {R.string.config_debug, R.id.layConfDebug, R.id.btnConfDebug}};

    /**
     * Holds the title string resource id of the visible tab (the first element of a TAB_LAYOUTS
     * entry), not an index. showTab sets it, and the Add button compares it against those resource
     * ids to decide which table gets a new row.
     */
    public int currentTab;
    public PdfPresenter pdfConfig;
    public ListPresenter mapsConfig;
    public VolumesPresenter volumesConfig;
    public MaterialsPresenter materialsConfig;
    public CustomPresenter customConfig;
    public ConfigPresenter collectionsConfig;
    /**
     * Page, row, column and cell of every coin in every nation, built once in onCreate. The list
     * stays empty when the config has no nations.
     */
    public List<int[]> constraintCoords;
    /**
     * The same four coordinates for each entry of AppContext.config.extraCoins, also built once in
     * onCreate and left empty when that list is null.
     */
    public List<int[]> positionCoords;
    public CheckBox overwriteFlagsCheckBox;
    public CheckBox constraintsCheckBox;
    public CheckBox readOnlyCheckBox;
    public CheckBox soundCheckBox;
    public CheckBox sideMenuCheckBox;
    public CheckBox bordersCheckBox;
    public CheckBox buttonSubtitlesCheckBox;
    public CheckBox animationCheckBox;
    public CheckBox debugCheckBox;
    public EditText refValueText;
    public EditText refSymbolText;
    public EditText subCollectionText;
    public DiscreteSeekBar jpegQualitySeekBar;
    public DiscreteSeekBar fontScaleSeekBar;
    public DiscreteSeekBar iconScaleSeekBar;
    /**
     * Starts at -1 and must be set to a ScrollView id before run() executes, because run() looks
     * the view up by this id.
     */
    public int scrollTargetId = -1;
    /**
     * Palette string read from CUSTOM_PALETTES in populateViews and passed unchanged to the
     * colours screen as the "palettes" extra.
     */
    public String customPalettes;
    public TableLayout positionsTable;
    /**
     * Row whose delete or reset button was pressed, kept while the confirmation dialog is open so
     * the confirm listener can find it.
     */
    public TableRow pendingDeleteRow = null;
    /**
     * Shared by the start and end position buttons and by the PDF picker button, so it holds
     * whichever of those rows was pressed last.
     */
    public TableRow pendingPositionRow = null;
    public ProgressDialog progressDialog;
    /**
     * Created by the backup button in onClick. startBackup reads its five checkboxes and its file
     * name field, so that dialog must exist before a backup starts.
     */
    public Dialog backupDialog = null;
    /**
     * Dialog that holds positionsTable. The OK handler reads its skip checkbox before dismissing
     * it and then passes it on to PositionImporter.
     */
    public Dialog positionsDialog = null;
    public EditText reportPathText;
    /**
     * Set by confirmImport and read later, together with pendingImportName, when the positions OK
     * button hands them to PositionImporter.
     */
    public Uri pendingImportUri;
    public String pendingImportName;
    /**
     * Twelve colours, a back and a front value for six screen areas. populateViews copies them
     * from AppUtils and paints each one on its button, and the colours screen receives them as one
     * array: all six backs first, then all six fronts.
     */
    public int abBackColor, abFrontColor, tcBackColor, tcFrontColor, r1BackColor, r1FrontColor, r2BackColor, r2FrontColor, ppBackColor, ppFrontColor, ccBackColor, ccFrontColor;
    public MyButton saveButton;
    public MyButton moveButton;
    public MyButton abBackColorButton;
    public MyButton abFrontColorButton;
    public MyButton tcBackColorButton;
    public MyButton tcFrontColorButton;
    public MyButton r1BackColorButton;
    public MyButton r1FrontColorButton;
    public MyButton r2BackColorButton;
    public MyButton r2FrontColorButton;
    public MyButton ppBackColorButton;
    public MyButton ppFrontColorButton;
    public MyButton ccBackColorButton;
    public MyButton ccFrontColorButton;
    /**
     * Registered as the last step of onCreate. Pickers and child screens are launched through it,
     * and for plain intents the code sets requestCode on the activity just before each launch.
     */
    public ScreenHandle<Intent> filePickerLauncher;
    public MySpinner unitSpinner;
    public MySpinner deskFilterSpinner;
    public MySpinner styleSpinner;
    public MySpinner languageSpinner;
    /**
     * Each of these four flags is set by onTouch and cleared by its spinner's selection listener.
     * Only a selection that follows a touch marks the screen dirty, so the programmatic
     * setSelection calls in populateViews leave the save button as it is.
     */
    public boolean unitChanged;
    public boolean deskFilterChanged;
    public boolean styleChanged;
    public boolean languageChanged;

    /**
     * Reloads the three bundled map files into the maps presenter in the background, raises the
     * global AppUtils.refreshPending flag, and queues ConfigTask with mode 1, the same task
     * onCreate queues.
     */
    @Override
    public void refreshContent() {
        super.refreshContent();

        ListPresenter presenter = this.mapsConfig;
        ArrayList<String> mapFiles = new ArrayList<>();
        mapFiles.add("worldmap.svg");
        mapFiles.add("euromap.svg");
        mapFiles.add("usamap.svg");
        AppContext.executors.executor.execute(new MapReloadTask(presenter, mapFiles));

        AppUtils.refreshPending = true;

        AppContext.executors.executor.execute(new ConfigTask(this, 1));
    }

    /**
     * A null target means a local backup, which needs a report path, so it stops with a message
     * when the path field is empty; a cloud target skips that check. Controls are disabled before
     * the task is queued and the dialog is cancelled afterwards.
     */
    public final void startBackup(BackupTarget target) {
        if (target == null && this.reportPathText.getText().toString().length() == 0) {
            DialogUtils.showMessage(this, this.getText(R.string.verify_report_path), 10000L);
            return;
        }
        // Read before any view group is disabled, so it reflects the unsaved state the user left,
        // and passed to BackupTask as its last argument.
        final boolean forceProgress = hasChanges();
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppUtils.setEnabled((ViewGroup) findViewById(R.id.tabButtons), false);
        ((ActionBar) findViewById(R.id.actionbar)).setButtonsEnabled(false);
        AppUtils.setEnabled((ViewGroup) findViewById(R.id.progressBar).getParent(), false);
        // The checkbox order matters: chk1 to chk5 land at indexes 0 to 4, and BackupTask receives
        // them only by position.
        boolean[] flags = new boolean[5];
        flags[0] = ((MyCheckBox) backupDialog.findViewById(R.id.chk1)).isChecked();
        flags[1] = ((MyCheckBox) backupDialog.findViewById(R.id.chk2)).isChecked();
        flags[2] = ((MyCheckBox) backupDialog.findViewById(R.id.chk3)).isChecked();
        flags[3] = ((MyCheckBox) backupDialog.findViewById(R.id.chk4)).isChecked();
        flags[4] = ((MyCheckBox) backupDialog.findViewById(R.id.chk5)).isChecked();
        // BackupTask receives the same progress bar, tab button group and action bar that were
        // just changed, plus this activity as host. The file name comes from the dialog's name
        // field.
        AppContext.executors.executor.execute(new BackupTask(AppUtils.getText((MyEditText) backupDialog.findViewById(R.id.txtNomeFile)), flags, target, findViewById(R.id.progressBar), (ViewGroup) findViewById(R.id.tabButtons), (ActionBar) findViewById(R.id.actionbar), this, forceProgress));
        if (this.backupDialog != null) {
            this.backupDialog.cancel();
        }
    }

    /**
     * The display options passed here are read from the widgets (the font scale back from
     * progress = factor * 10 - 5).
     */
    public final void saveSettings(List<PositionFormatter> positions, String books, String maps, List<PdfEntry> digitalDocs, String buyValue, String buySymbol) {
        // Worked example of the font-scale inversion: progress 5 becomes (5 + 5) / 10.0 = "1.0",
        // and progress 10 becomes "1.5". Style and desk filter are passed as selected-index
        // strings, language as the locale string at the same index of config_languages_locale, the
        // three checkboxes as "1" or "0", and icon scale as the raw progress.
        AppContext.executors.executor.execute(new SaveSettingsTask(this, positions, digitalDocs, books, maps, buyValue, buySymbol, String.valueOf(styleSpinner.getSelectedItemPosition()), getResources().getStringArray(R.array.config_languages_locale)[languageSpinner.getSelectedItemPosition()], String.valueOf((fontScaleSeekBar.getProgress() + 5) / 10.0), sideMenuCheckBox.isChecked() ? "1" : "0", bordersCheckBox.isChecked() ? "1" : "0", buttonSubtitlesCheckBox.isChecked() ? "1" : "0", String.valueOf(deskFilterSpinner.getSelectedItemPosition()), String.valueOf(iconScaleSeekBar.getProgress())));
    }

    /**
     * The uri and name are stored before the dialog opens because the answer comes later through
     * the listeners. The dialog cannot be cancelled, so the user must answer yes
     * (ButtonClickListener 1) or no (ConfigDialogListener 2).
     */
    public final void confirmImport(Uri docUri, String name) {
        this.pendingImportUri = docUri;
        this.pendingImportName = name;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AppUtils.formatMessage(this, getString(R.string.config_import_with_positions)))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new ButtonClickListener(this, 1))
                .setNegativeButton(getString(R.string.no), new ConfigDialogListener(this, 2)).create().show();
    }

    /**
     * Only popup type 301 (import) is blocked in read-only mode or when AppUtils.canImport
     * refuses; every other type, such as 303 used by restore, opens the chooser at once. The
     * chooser gets the type as "tipoPopup" and "forWanted" set to false.
     */
    public final void openFileChooser(int popupType) {
        if (popupType == 301) {
            if (CollectionSettings.isReadOnly()) {
                DialogUtils.showMessage(this, this.getText(R.string.alert_readonly_mode), 5000L);
                return;
            } else if (!AppUtils.canImport(this)) {
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("tipoPopup", popupType);
        bundle.putBoolean("forWanted", false);
        ActivityLauncher.start(MascheraFileChooser.class, bundle, this, filePickerLauncher, popupType);
    }

    /**
     * Rebuilds every table from CollectionSettings and loads stored values into the widgets. Each table
     * is cleared and gets its header first, so row 0 is always the header and loops elsewhere
     * start at 1.
     */
    public final void populateViews() {
        // The maps header is built with -1 and null, like the PDF and custom tables, while the map
        // rows themselves are loaded in the background by ActionTask from the three bundled files.
        ListPresenter maps = this.mapsConfig;
        (maps.table = (TableLayout) maps.screen.findViewById(R.id.tblConfMappe)).removeAllViews();
        maps.table.addView(maps.screen.createHeaderRow(maps.screen.getResources().getStringArray(R.array.map_config_column_list), -1, null));
        ArrayList<String> mapFiles = new ArrayList<>();
        mapFiles.add("worldmap.svg");
        mapFiles.add("euromap.svg");
        mapFiles.add("usamap.svg");
        AppContext.executors.executor.execute(new ActionTask(maps, mapFiles));

        PdfPresenter pdf = this.pdfConfig;
        (pdf.table = (TableLayout) pdf.screen.findViewById(R.id.tblConfPdf)).removeAllViews();
        pdf.table.addView(pdf.screen.createHeaderRow(pdf.screen.getResources().getStringArray(R.array.pdf_config_column_list), -1, null), AppUtils.rowLayoutParams);
        // A first or last page of 0 is shown as an empty cell rather than "0".
        for (PdfEntry entry : CollectionSettings.pdfs) {
            pdf.addRow(entry.firstPage == 0 ? "" : entry.firstPage + "",
                    entry.lastPage == 0 ? "" : entry.lastPage + "", entry.title, entry.selected, entry.path, entry.code);
        }

        VolumesPresenter volumes = this.volumesConfig;
        (volumes.table = (TableLayout) volumes.screen.findViewById(R.id.tblConfVolumi)).removeAllViews();
        // Unlike the other tables, the books header gets 0 and the presenter as its last two
        // arguments.
        volumes.table.addView(volumes.screen.createHeaderRow(volumes.screen.getResources().getStringArray(R.array.book_config_column_list), 0, volumes), AppUtils.rowLayoutParams);
        List<PositionFormatter> books = CollectionSettings.books;
        // When CollectionSettings.books is null the table keeps only its header. Each book row is
        // tagged with a BookTag for that book, and refreshState runs once after all rows exist.
        if (books != null) {
            for (PositionFormatter book : books) {
                volumes.addRow(book).setTag(new BookTag(book));
            }
        }
        volumes.refreshState();

        CustomPresenter custom = this.customConfig;
        (custom.table = (TableLayout) custom.screen.findViewById(R.id.tblConfCustom)).removeAllViews();
        custom.table.addView(custom.screen.createHeaderRow(custom.screen.getResources().getStringArray(R.array.map_config_custom_list), -1, null));
        // The hidden set is matched against built-in keys such as "NOTE" and against user field
        // names, so both kinds share one set.
        Set<String> hiddenFields = CustomFieldStore.getHiddenFields();
        Context context = custom.screen;
        // Built-in fields: storage key and label
        String[][] fields = new String[17][];
        fields[0] = new String[]{"PERD", context.getString(it.dv.pocket.stamps.engine.R.string.period)};
        fields[1] = new String[]{"CURR", context.getString(it.dv.pocket.stamps.engine.R.string.currency)};
        int paramFormat = it.dv.pocket.stamps.engine.R.string.param_param_param;
        fields[2] = new String[]{"POSN",
                context.getString(paramFormat, context.getString(it.dv.pocket.stamps.engine.R.string.position), " & ",
                        context.getString(it.dv.pocket.stamps.engine.R.string.map_code))};
        fields[3] = new String[]{"DIMN",
                context.getString(paramFormat, context.getString(it.dv.pocket.stamps.engine.R.string.weight), " & ",
                        context.getString(it.dv.pocket.stamps.engine.R.string.diameter))};
        fields[4] = new String[]{"TYPE", context.getString(it.dv.pocket.stamps.engine.R.string.postal_service)};
        fields[5] = new String[]{"BORD", context.getString(it.dv.pocket.stamps.engine.R.string.border)};
        fields[6] = new String[]{"WATR", context.getString(it.dv.pocket.stamps.engine.R.string.watermark)};
        fields[7] = new String[]{"PRNT", context.getString(it.dv.pocket.stamps.engine.R.string.print_type)};
        fields[8] = new String[]{"MINT", context.getString(it.dv.pocket.stamps.engine.R.string.mint)};
        fields[9] = new String[]{"MNTG",
                context.getString(paramFormat, context.getString(it.dv.pocket.stamps.engine.R.string.mintage), " & ",
                        context.getString(it.dv.pocket.stamps.engine.R.string.copies))};
        fields[10] = new String[]{"GRAD", context.getString(it.dv.pocket.stamps.engine.R.string.grading)};
        fields[11] = new String[]{"VALN",
                context.getString(paramFormat, context.getString(it.dv.pocket.stamps.engine.R.string.valuations), " & ",
                        context.getString(it.dv.pocket.stamps.engine.R.string.insert_date))};
        fields[12] = new String[]{"VARN", context.getString(it.dv.pocket.stamps.engine.R.string.variant)};
        fields[13] = new String[]{"PURP", context.getString(it.dv.pocket.stamps.engine.R.string.purchase_price)};
        fields[14] = new String[]{"IDTP", context.getString(it.dv.pocket.stamps.engine.R.string.id_for_template)};
        fields[15] = new String[]{"TYPI", context.getString(it.dv.pocket.stamps.engine.R.string.type)};
        fields[16] = new String[]{"NOTE", context.getString(it.dv.pocket.stamps.engine.R.string.notes)};
        // Built-in rows pass false and true as the second and third arguments, and a row is shown
        // as visible unless its key is in the hidden set; for example, a hidden set holding "NOTE"
        // adds the notes row unchecked.
        for (int i = 0; i < 17; i++) {
            String[] field = fields[i];
            custom.addRow(field[1], false, true, !hiddenFields.contains(field[0]), field[0]);
        }
        // User-defined fields come after the built-ins and are added visible unless their name is
        // in the hidden set, with a null key, which sets them apart from the built-ins.
        for (CustomField field : CustomFieldStore.customFields()) {
            // The second argument is true only for fields whose type is 2.
            custom.addRow(field.name, field.type == 2, false, !hiddenFields.contains(field.name), null);
        }

        this.collectionsConfig.load();
        this.constraintsCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKVINCOLI")));
        // Each numeric setting below follows one pattern: a missing key gives the default, and a
        // value that does not parse is caught and gives the same default. For example, UNITAMISURA
        // = "abc" selects index 0.
        try {
            String unit = CollectionSettings.get("UNITAMISURA");
            this.unitSpinner.setSelection(unit != null ? Integer.parseInt(unit) : 0);
        } catch (Exception e) {
            this.unitSpinner.setSelection(0);
        }
        try {
            String filter = CollectionSettings.get("DESK_FILTER");
            this.deskFilterSpinner.setSelection(filter != null ? Integer.parseInt(filter) : 0);
        } catch (Exception e) {
            this.deskFilterSpinner.setSelection(0);
        }
        try {
            String style = CollectionSettings.get("STILE_APP");
            this.styleSpinner.setSelection(style != null ? Integer.parseInt(style) : 0);
        } catch (Exception e) {
            this.styleSpinner.setSelection(0);
        }
        this.readOnlyCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKREADONLY")));
        this.soundCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKSOUND")));
        this.sideMenuCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKSIDEMENU")));
        this.bordersCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKBORDERS")));
        this.buttonSubtitlesCheckBox.setChecked("1".equals(CollectionSettings.get("BUTTON_SUBTITLES")));
        this.animationCheckBox.setChecked("1".equals(CollectionSettings.get("CHECKANIMAZIONE")));
        this.refValueText.setText(CollectionSettings.get("VALUTA_RIFERIMENTO"));
        this.refSymbolText.setText(CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO"));
        this.subCollectionText.setText(CollectionSettings.get("SUBCOLLECTION"));
        this.reportPathText.setText(CollectionSettings.get("REPORT_PATH"));
        try {
            String jpegQuality = CollectionSettings.get("JPEG_QUALITY");
            // A missing JPEG quality falls back to 30, the same value the JPEG default button
            // sets.
            this.jpegQualitySeekBar.setProgress(jpegQuality != null ? Integer.parseInt(jpegQuality) : 30);
        } catch (Exception e) {
            this.jpegQualitySeekBar.setProgress(30);
        }
        try {
            String fontScale = CollectionSettings.get("FONT_SCALE");
            // Inverse of the mapping in saveSettings. Stored "1.2" gives (int) 12.0 - 5 = 7, and
            // "1.25" gives (int) 12.5 - 5 = 7, which saves back as "1.2". A missing value gives 5,
            // which saves as "1.0".
            this.fontScaleSeekBar.setProgress(fontScale != null ? (int) (Double.parseDouble(fontScale) * 10.0d) - 5 : 5);
        } catch (Exception e) {
            this.fontScaleSeekBar.setProgress(5);
        }
        try {
            String iconScale = CollectionSettings.get("ICON_SCALE");
            // A missing icon scale falls back to 15, matching the icon default button.
            this.iconScaleSeekBar.setProgress(iconScale != null ? Integer.parseInt(iconScale) : 15);
        } catch (Exception e) {
            this.iconScaleSeekBar.setProgress(15);
        }
        // A current language that is not among the supported locales is replaced by "en" before
        // the spinner is positioned.
        String current = AppUtils.currentLanguage(true);
        String[] supported = getResources().getStringArray(R.array.config_languages_locale);
        boolean found = false;
        for (String locale : supported) {
            if (locale.equals(current)) {
                found = true;
                break;
            }
        }
        if (!found) {
            current = "en";
        }
        // The search runs backwards, so if a locale appears twice the later index is chosen. If
        // "en" is also missing, the spinner keeps its current selection.
        for (int i = supported.length - 1; i >= 0; i--) {
            if (supported[i].equals(current)) {
                this.languageSpinner.setSelection(i);
                break;
            }
        }
        // The AppUtils colours are copied into the fields so the colour buttons and the colours
        // screen start from the values now in use.
        ccBackColor = AppUtils.backColorCC;
        ccBackColorButton.setBackgroundColor(ccBackColor);
        abBackColor = AppUtils.backColorAB;
        abBackColorButton.setBackgroundColor(abBackColor);
        tcBackColor = AppUtils.backColorTB;
        tcBackColorButton.setBackgroundColor(tcBackColor);
        r1BackColor = AppUtils.backColorR1;
        r1BackColorButton.setBackgroundColor(r1BackColor);
        r2BackColor = AppUtils.backColorR2;
        r2BackColorButton.setBackgroundColor(r2BackColor);
        ppBackColor = AppUtils.backColorPP;
        ppBackColorButton.setBackgroundColor(ppBackColor);
        ccFrontColor = AppUtils.frontColorCC;
        ccFrontColorButton.setBackgroundColor(ccFrontColor);
        abFrontColor = AppUtils.frontColorAB;
        abFrontColorButton.setBackgroundColor(abFrontColor);
        tcFrontColor = AppUtils.frontColorTB;
        tcFrontColorButton.setBackgroundColor(tcFrontColor);
        r1FrontColor = AppUtils.frontColorR1;
        r1FrontColorButton.setBackgroundColor(r1FrontColor);
        r2FrontColor = AppUtils.frontColorR2;
        r2FrontColorButton.setBackgroundColor(r2FrontColor);
        ppFrontColor = AppUtils.frontColorPP;
        ppFrontColorButton.setBackgroundColor(ppFrontColor);
        this.customPalettes = CollectionSettings.get("CUSTOM_PALETTES");
        this.debugCheckBox.setChecked("1".equals(CollectionSettings.get("CONFIG_DEBUG")));
        // The setText calls above go through the TextWatcher registered in onCreate and mark the
        // screen dirty, so this final call resets it to clean. With no changes, the move button is
        // enabled whenever the books table holds a row.
        updateSaveButtons(false);
    }

    /**
     * Branches are tried in order: view ids first, then string tags, and finally the content
     * description, which the tab buttons use to switch tabs.
     */
    @Override
    public void onClick(View v) {
        String tabLabel = null;
        if (v.getId() == R.id.btnSalvaConf) {
            // All four spinner flags are cleared so that a touch left pending from before the save
            // cannot mark the screen dirty on a later selection.
            this.languageChanged = false;
            this.unitChanged = false;
            this.deskFilterChanged = false;
            this.styleChanged = false;
            List<PositionFormatter> bookList;
            int changeLevel;
            try {
                // Collecting books can throw; its message is shown and nothing is saved. The same
                // happens for maps, PDFs and the custom tab below.
                VolumesPresenter.Result result = this.volumesConfig.collect();
                bookList = result.books;
                changeLevel = result.changeLevel;
            } catch (Exception e) {
                DialogUtils.showMessage(this, e.getMessage(), 5000L);
                return;
            }
            String maps;
            List<PdfEntry> docList;
            String buySymbol;
            String buyValue;
            try {
                maps = this.mapsConfig.serialize();
                docList = this.pdfConfig.collect();
                // The custom presenter returns the purchase symbol at index 0 and the value at
                // index 1, and the calls below pass them in the opposite order.
                String[] rifs = this.customConfig.collect();
                buySymbol = rifs[0];
                buyValue = rifs[1];
            } catch (Exception e) {
                DialogUtils.showMessage(this, e.getMessage(), 5000L);
                return;
            }
            // When constraints are being switched on, report items without a position or sharing one
            if (this.constraintsCheckBox.isChecked() && !"1".equals(CollectionSettings.get("CHECKVINCOLI"))) {
                StringBuilder buffer = new StringBuilder();
                // The first item found for each position key is stored; every later item with the
                // same key is reported next to that first one. For example, items A and B both at
                // "1 2 3 4" give the line "B bookB-A bookA:1 2 3 4", and a third item C at that
                // key is also paired with A.
                Hashtable<String, Coin> coinMap = new Hashtable<>(1000);
                for (Nation nation : AppContext.config.nations) {
                    for (Coin coin : nation.coins) {
                        String key = coin.positionKey();
                        if (key.equals("0 0 0 0")) {
                            buffer.append(coin.code).append(' ').append(coin.book.name).append(' ').append(key).append("\n");
                        } else {
                            Coin partner = coinMap.get(key);
                            if (partner != null) {
                                buffer.append(coin.code).append(' ').append(coin.book.name).append("-").append(partner.code).append(' ').append(partner.book.name).append(":").append(key).append("\n");
                            } else {
                                coinMap.put(key, coin);
                            }
                        }
                    }
                }
                // A single reported item is enough to block saving until the positions are fixed.
                if (buffer.toString().length() > 0) {
                    DialogUtils.showMessage(this, AppUtils.formatMessage(this, getString(R.string.verify_constraints)) + "\n" + buffer, 5000L);
                    return;
                }
            }
            // Checks run in this order: empty reference value, empty sub-collection, then changed
            // books. The first one that fails decides what happens.
            int dialogStringId;
            if (AppUtils.getText(this.refValueText).length() == 0) {
                dialogStringId = R.string.verify_ref_value;
            } else if (AppUtils.getText(this.subCollectionText).length() == 0) {
                dialogStringId = R.string.verify_sub_collection;
            } else if (changeLevel > 0) {
                // The "check on" warning is used only when constraints are checked and changeLevel
                // is 2; level 1, or constraints off, gives the "check off" text. The listener
                // carries every collected value, so a confirmation saves exactly what this click
                // gathered.
                String message = this.getString(this.constraintsCheckBox.isChecked() && changeLevel == 2 ? R.string.warning_check_books_check_on : R.string.warning_check_books_check_off);
                AlertDialog.Builder chkBuilder = new AlertDialog.Builder(this);
                chkBuilder.setMessage(AppUtils.formatMessage(this, message))
                        .setCancelable(true)
                        .setPositiveButton(
                                R.string.ok,
                                new SaveConfirmListener(this, changeLevel, bookList, "", maps, docList, buyValue, buySymbol));
                chkBuilder.setNegativeButton(R.string.cancel,
                        new ConfigDialogListener(this, 1)).create().show();
                return;
            } else {
                // With no book changes the settings are saved directly, and ConfigTask mode 2 is
                // queued after SaveSettingsTask on the same executor.
                saveSettings(bookList, "", maps, docList, buyValue, buySymbol);
                AppContext.executors.executor.execute(new ConfigTask(this, 2));
                return;
            }
            // Only the two validation branches reach this line; every other path has already
            // returned.
            DialogUtils.showMessage(this, this.getText(dialogStringId), 5000L);
        } else if (v.getId() == R.id.btnUpdateCambi || v.getId() == R.id.btnUpdateExchanges) {
            // Each update button stores the task returned by createUpdateTask in taskHolder.task,
            // with its own mode number (1, 5, 4, 6 or 2). Exchange updates are refused in
            // read-only mode.
            if (CollectionSettings.isReadOnly()) {
                DialogUtils.showMessage(this, this.getText(R.string.alert_readonly_mode), 5000L);
            } else {
                taskHolder.task = AppContext.config.createUpdateTask(this, 1, false, null);
            }
        } else if (v.getId() == R.id.btnConfMove) {
            // The move-page screen is launched through filePickerLauncher with request code 132.
            ActivityLauncher.start(MascheraDialogSpostaPagina.class, null, this, filePickerLauncher, 132);
        } else if (v.getId() == R.id.btnConfAdd) {
            // The new row goes into the table of the visible tab, and the tab is identified by its
            // title resource id.
            int currLabel = this.currentTab;
            if (currLabel == R.string.page_subtitle) {
                VolumesPresenter volumes = this.volumesConfig;
                int maxNumber = 0;
                // Row 0 is the header. The next book number is one more than the highest number in
                // column 0, and a cell that does not parse counts as 0; for example, rows 1, 3 and
                // "x" give a new book number of 4.
                for (int i = 1; i < volumes.table.getChildCount(); i++) {
                    TableRow tableRow = (TableRow) volumes.table.getChildAt(i);
                    EditText numberText = (EditText) tableRow.getChildAt(0);
                    int number = 0;
                    try {
                        number = Integer.parseInt(AppUtils.getText(numberText));
                    } catch (Exception e) {
                    }
                    if (number > maxNumber) {
                        maxNumber = number;
                    }
                }
                volumes.addRow(new PositionFormatter(maxNumber + 1, "", 0, 0, PositionFormatter.defaultOptions()));
            } else if (currLabel == R.string.map_subtitle) {
                // A new map row starts with filter "*", the first entry of the maps filter adapter
                // built in onCreate.
                this.mapsConfig.addRow("", "*", true, false, false, false);
            } else if (currLabel == R.string.config_pdf) {
                this.pdfConfig.addRow("", "", "", false, "", "");
            } else if (currLabel == R.string.config_materials) {
                MaterialsPresenter configLayout = this.materialsConfig;
                configLayout.addRow("", "", "0.00");
            } else if (currLabel == R.string.config_custom) {
                CustomPresenter presenter = this.customConfig;
                presenter.addRow("", false, false, true, null);
            } else if (currLabel == R.string.config_collections) {
                // A new collection is created through a name dialog whose OK listener does the
                // work, so this tab changes nothing directly.
                ConfigPresenter collectionPresenter = this.collectionsConfig;
                MyEditText editText = new MyEditText(collectionPresenter.screen);
                editText.setFilters(AppUtils.NAME_FILTERS);
                editText.setContentDescription(collectionPresenter.screen.getResources().getString(R.string.config_insert_name_new_collection));
                new AlertDialog.Builder(collectionPresenter.screen)
                        .setTitle(R.string.create_new_collection)
                        .setMessage(R.string.config_insert_name_new_collection)
                        .setView(editText)
                        .setPositiveButton(R.string.ok, new CreateCollectionListener(collectionPresenter, editText))
                        .setNegativeButton(R.string.cancel, null).show();
            }
            // The collections tab is excluded from marking the screen dirty because adding a
            // collection only opens a dialog and leaves the settings unchanged.
            if (this.currentTab != R.string.config_collections) {
                updateSaveButtons(true);
            }
        } else if (v.getId() == R.id.btnUpdateFlags) {
            // The overwrite-flags checkbox is read at click time and passed to the flags update
            // task.
            taskHolder.task = AppContext.config.createUpdateTask(this, 5, this.overwriteFlagsCheckBox.isChecked(), null);
        } else if (v.getId() == R.id.btnConfDownloadMappe || v.getId() == R.id.btnUpdateMaps) {
            taskHolder.task = AppContext.config.createUpdateTask(this, 4, false, null);
        } else if (v.getId() == R.id.btnConfExportCsv) {
            ItemExport.exportCsv(this, AppContext.config.nations, null);
        } else if (v.getId() == R.id.btnConfExportPdf) {
            MascheraDialogPropertyChooser.show(this, R.string.help_dialog_config_export_pdf, R.string.config_export_pdf, CollectionSettings.exportProperties);
        } else if (v.getId() == R.id.btn_close) {
            // The close button belongs to the backup dialog; if no dialog exists the click does
            // nothing.
            Dialog dialog = this.backupDialog;
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
        } else if (v.getId() == R.id.btn_backup_dropbox
                || v.getId() == R.id.btn_backup_yandex
                || v.getId() == R.id.btn_backup_box
                || v.getId() == R.id.btn_backup_onedrive
                || v.getId() == R.id.btn_backup_amazon) {
            // The cloud buttons are mapped to a BackupTarget by view id. The backup starts here
            // only when authorize returns true; otherwise onBackupTargetChosen is the other way
            // into startBackup.
            BackupTarget choice = BackupTarget.forViewId(v.getId());
            if (choice != null && choice.authorize(this, 1)) {
                startBackup(choice);
            }
        } else if (v.getId() == R.id.btn_backup_local) {
            startBackup(null);
        } else if (v.getId() == R.id.btnConfSynch) {
            // Synchronisation needs location and Wi-Fi state permissions and is refused in
            // read-only mode.
            if (CollectionSettings.isReadOnly()) {
                DialogUtils.showMessage(this, this.getText(R.string.alert_readonly_mode), 5000L);
                return;
            }
            Intent intent;
            // From Android 6 on, permissions are requested at run time one at a time with code
            // 993, and each request returns at once. onRequestPermissionsResult starts the sync
            // screen when a grant arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionCheck.check(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequest.request(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 993);
                    return;
                } else if (PermissionCheck.check(this, "android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequest.request(this, new String[]{"android.permission.ACCESS_WIFI_STATE"}, 993);
                    return;
                } else {
                    ActivityLauncher.start(MascheraSynch.class, null, this);
                    return;
                }
            } else if (checkPermission("android.permission.ACCESS_FINE_LOCATION", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && checkPermission("android.permission.ACCESS_WIFI_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                ActivityLauncher.start(MascheraSynch.class, null, this);
                return;
            } else {
                intent = new Intent();
                intent.setAction("android.settings.SETTINGS");
                this.requestCode = 993;
            }
            // Only the settings branch reaches this launch; every other branch has returned.
            this.filePickerLauncher.launch(intent, null);
        } else if (v.getId() == R.id.btnConfMassiveUpdates) {
            if (CollectionSettings.isReadOnly()) {
                DialogUtils.showMessage(this, this.getText(R.string.alert_readonly_mode), 5000L);
            } else {
                // The bulk-update screen class comes from AppContext, and it is refused in
                // read-only mode.
                ActivityLauncher.start(AppContext.bulkUpdateMask, new Bundle(), this);
            }
        } else if (v.getId() == R.id.btnUpdateApp) {
            // The store app is tried first through its market scheme. If no activity handles that
            // intent, the store's web page for the same package is opened instead.
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + AppContext.packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + AppContext.packageName)));
            }
        } else if (v.getId() == R.id.btnUpdateCodes) {
            taskHolder.task = AppContext.config.createUpdateTask(this, 6, false, null);
        } else if (v.getId() == R.id.btnReportPath) {
            // The report path is picked as a document tree with request code 203, because the
            // field itself does not accept typing.
            this.requestCode = 203;
            this.filePickerLauncher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), null);
        } else if (v.getId() == R.id.btnUpdateIdentifiers) {
            taskHolder.task = AppContext.config.createUpdateTask(this, 2, false, null);
        } else if (v.getId() == R.id.btnConfBackup) {
            // Every button of the backup dialog routes back to this onClick. The file name is
            // pre-filled from the app name and the current date, formatted with
            // AppUtils.fileDateFormat, and limited by NAME_FILTERS.
            this.backupDialog = new Dialog(this, R.style.PCCDialogTheme);
            this.backupDialog.setContentView(R.layout.maschera_dialog_backupchooser);
            this.backupDialog.setTitle(R.string.config_backup);
            ((ActionBar) this.backupDialog.findViewById(R.id.actionbar)).setTitle(R.string.config_backup);
            this.backupDialog.setCancelable(true);
            this.backupDialog.setCanceledOnTouchOutside(true);
            this.backupDialog.findViewById(R.id.btn_backup_local).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_backup_dropbox).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_backup_yandex).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_backup_box).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_backup_onedrive).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_backup_amazon).setOnClickListener(this);
            this.backupDialog.findViewById(R.id.btn_close).setOnClickListener(this);
            MyEditText txtNomeFile = (MyEditText) this.backupDialog.findViewById(R.id.txtNomeFile);
            txtNomeFile.setText(getString(R.string.backup_file_name, AppContext.appName, AppUtils.fileDateFormat.format(new Date())));
            txtNomeFile.setFilters(AppUtils.NAME_FILTERS);
            this.backupDialog.show();
        } else if (v.getId() == R.id.btnConfRestore) {
            // Restore opens the chooser with type 303, so the read-only and import checks in
            // openFileChooser do not apply to it.
            openFileChooser(303);
        } else if (v.getId() == R.id.btnConfMigrate) {
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.migration)
                    .setMessage(R.string.confirm_migrate)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new ConfigDialogListener(this, 0));
            // Migration runs only after the user answers yes, through ConfigDialogListener with
            // mode 0.
            confirmBuilder.setNegativeButton(getString(R.string.no), NegativeButtonListener.INSTANCE).create().show();
        } else if (v.getId() == R.id.btnConfImport) {
            openFileChooser(301);
        } else if (v.getId() == R.id.btnClosePositions) {
            this.positionsDialog.dismiss();
        } else if (v.getId() == R.id.btnOkPositions) {
            // The checkbox is read before the dialog is dismissed, and the same dialog is still
            // passed to the importer afterwards.
            boolean skipDiscardPositions = ((CheckBox) this.positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).isChecked();
            this.positionsDialog.dismiss();
            ArrayList positionsList = new ArrayList<>();
            // Row 0 is skipped. Each later row supplies the book chosen in child 0 and the start
            // and end texts in children 1 and 2, which CountryLookup.addRange turns into entries
            // of the list.
            for (int i = 1; i < this.positionsTable.getChildCount(); i++) {
                TableRow currRow = (TableRow) this.positionsTable.getChildAt(i);
                CountryLookup.addRange(positionsList, (PositionFormatter) ((MySpinner) currRow.getChildAt(0)).getSelectedItem(), AppUtils.getText((MyTextButton) currRow.getChildAt(1)), AppUtils.getText((MyTextButton) currRow.getChildAt(2)));
            }
            PositionImporter.importPositions(this, this.pendingImportUri, this.pendingImportName, positionsList, skipDiscardPositions, this.positionsDialog);
        } else if (v.getId() == R.id.btnAddPositions) {
            addPositionRow();
        } else if (v.getId() == R.id.chkVincoli || v.getId() == R.id.chkReadOnly || v.getId() == R.id.chkSound || v.getId() == R.id.chkSideMenu || v.getId() == R.id.chkBorders || v.getId() == R.id.chkBtnSubtitles || v.getId() == R.id.chkAnimazione || v.getId() == R.id.chkDebug) {
            updateSaveButtons(true);
        } else if (v.getId() == R.id.btnDefaultJpgQuality) {
            // The default values 30, 5 and 15 match the fallbacks populateViews uses for missing
            // settings.
            this.jpegQualitySeekBar.setProgress(30);
            updateSaveButtons(true);
        } else if (v.getId() == R.id.btnDefaultFont) {
            this.fontScaleSeekBar.setProgress(5);
            updateSaveButtons(true);
        } else if (v.getId() == R.id.btnDefaultIcon) {
            this.iconScaleSeekBar.setProgress(15);
            updateSaveButtons(true);
        } else if (v.getId() == R.id.btnDefaultColors) {
            Intent colorsIntent = new Intent(this, MascheraColoriApp.class);
            // The order is the six back colours and then the six front colours (ab, tc, r1, r2,
            // pp, cc), which differs from the order populateViews assigns them in. The colours
            // screen returns through the launcher with request code 134.
            colorsIntent.putExtra("currColors", new int[]{this.abBackColor, this.tcBackColor, this.r1BackColor, this.r2BackColor, this.ppBackColor, this.ccBackColor, this.abFrontColor, this.tcFrontColor, this.r1FrontColor, this.r2FrontColor, this.ppFrontColor, this.ccFrontColor});
            colorsIntent.putExtra("palettes", this.customPalettes);
            this.requestCode = 134;
            this.filePickerLauncher.launch(colorsIntent, null);
        } else if (v.getId() == R.id.btnDeleteDebug) {
            // Deletes debug.log in the app directory and reports the outcome of File.delete.
            DialogUtils.showMessage(this, this.getText(new File(AppUtils.appDir + "debug.log").delete() ? R.string.debug_log_deleted : R.string.cannot_delete_debug_log), 5000L);
        } else if (v.getId() == R.id.btnSendDebug) {
            // The indeterminate progress dialog stays up while ConfigTask mode 0 sends the debug
            // data.
            this.progressDialog.setMessage(getString(R.string.sending_message));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.show();
            AppContext.executors.executor.execute(new ConfigTask(this, 0));
        } else if ("tagColore".equals(v.getTag())) {
            int buttonId = v.getId();
            int colore = -1;
            try {
                if (buttonId == R.id.btnColoriBackCC) {
                    colore = this.ccBackColor;
                } else if (buttonId == R.id.btnColoriBackAB) {
                    colore = this.abBackColor;
                } else if (buttonId == R.id.btnColoriBackTB) {
                    colore = this.tcBackColor;
                } else if (buttonId == R.id.btnColoriBackR1) {
                    colore = this.r1BackColor;
                } else if (buttonId == R.id.btnColoriBackR2) {
                    colore = this.r2BackColor;
                } else if (buttonId == R.id.btnColoriBackPP) {
                    colore = this.ppBackColor;
                } else if (buttonId == R.id.btnColoriFrontCC) {
                    colore = this.ccFrontColor;
                } else if (buttonId == R.id.btnColoriFrontAB) {
                    colore = this.abFrontColor;
                } else if (buttonId == R.id.btnColoriFrontTB) {
                    colore = this.tcFrontColor;
                } else if (buttonId == R.id.btnColoriFrontR1) {
                    colore = this.r1FrontColor;
                } else if (buttonId == R.id.btnColoriFrontR2) {
                    colore = this.r2FrontColor;
                } else if (buttonId == R.id.btnColoriFrontPP) {
                    colore = this.ppFrontColor;
                }
            } catch (Exception e) {
            }
            new ColorPicker(this, colore, new ColorPickerListener(this, buttonId), false, v.getContentDescription() != null ? v.getContentDescription().toString() : "").dialog.show();
        } else if ("DELETE_BUTTON".equals(v.getTag()) || "RESET_PDF_BUTTON".equals(v.getTag())) {
            // The parent row is stored before the non-cancellable confirmation opens, and
            // DeleteConfirmListener receives the pressed view. Answering no goes to
            // ButtonClickListener with mode 0.
            this.pendingDeleteRow = (TableRow) v.getParent();
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_item)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new DeleteConfirmListener(this, v));
            confirmBuilder.setNegativeButton(getString(R.string.no), new ButtonClickListener(this, 0)).create().show();
        } else if ("START_POSITION_BUTTON".equals(v.getTag()) || "END_POSITION_BUTTON".equals(v.getTag())) {
            // The row is stored first. The position dialog opens with the button's current text
            // and request code 117 for a start button or 118 for an end button.
            this.pendingPositionRow = (TableRow) v.getParent();
            MascheraDialogPosizione.show(this, this.filePickerLauncher, AppUtils.getText((MyTextButton) v), "", false, false, null, "START_POSITION_BUTTON".equals(v.getTag()) ? 117 : 118);
        } else if ("SELECT_PDF_BUTTON".equals(v.getTag())) {
            this.pendingPositionRow = (TableRow) v.getParent();
            // The PDF document picker shares pendingPositionRow with the position buttons and
            // returns with request code 202.
            Intent pdfPicker = new Intent("android.intent.action.OPEN_DOCUMENT");
            pdfPicker.addCategory("android.intent.category.OPENABLE");
            pdfPicker.setType("application/pdf");
            this.requestCode = 202;
            this.filePickerLauncher.launch(pdfPicker, null);
        } else if ("SETTA_DIRTY_SOLO".equals(v.getTag())) {
            updateSaveButtons(true);
        } else if ("DELETE_COLLECTION".equals(v.getTag())) {
            ConfigPresenter confirmPresenter = this.collectionsConfig;
            // The collection row's first child carries its CollectionInfo under the tag key
            // R.id.idSezioneCinese1; deleting hands the presenter and the whole row to
            // DeleteConfirmListener.
            TableRow buttonRow = (TableRow) v.getParent();
            new AlertDialog.Builder(confirmPresenter.screen)
                    .setMessage(R.string.confirm_delete_item)
                    .setCancelable(false).setPositiveButton(confirmPresenter.screen.getString(R.string.yes), new DeleteConfirmListener(confirmPresenter, buttonRow))
                    .setNegativeButton(confirmPresenter.screen.getString(R.string.no), NegativeButtonListener.INSTANCE).create().show();
        } else if ("RENAME_COLLECTION".equals(v.getTag())) {
            ConfigPresenter editPresenter = this.collectionsConfig;
            TableRow editRow = (TableRow) v.getParent();
            // The name field is pre-filled with the collection's current name, and
            // RenameCollectionListener gets the new text together with the same CollectionInfo.
            CollectionInfo selectionData = (CollectionInfo) editRow.getChildAt(0).getTag(R.id.idSezioneCinese1);
            MyEditText editText = new MyEditText(editPresenter.screen);
            editText.setFilters(AppUtils.NAME_FILTERS);
            editText.setContentDescription(editPresenter.screen.getResources().getString(R.string.config_insert_new_name));
            editText.setText(selectionData.name);
            new AlertDialog.Builder(editPresenter.screen)
                    .setTitle(R.string.create_new_collection)
                    .setMessage(R.string.config_insert_new_name)
                    .setView(editText)
                    .setPositiveButton(R.string.ok, new RenameCollectionListener(editPresenter, editText, selectionData))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if ("CHANGE_COLLECTION".equals(v.getTag())) {
            ConfigPresenter switchPresenter = this.collectionsConfig;
            TableRow switchRow = (TableRow) v.getParent();
            // Switching collections asks first and hands the chosen CollectionInfo to
            // SwitchCollectionListener.
            CollectionInfo selectionData = (CollectionInfo) switchRow.getChildAt(0).getTag(R.id.idSezioneCinese1);
            new AlertDialog.Builder(switchPresenter.screen)
                    .setMessage(R.string.confirm_switch_collection)
                    .setCancelable(false).setPositiveButton(switchPresenter.screen.getString(R.string.yes), new SwitchCollectionListener(switchPresenter, selectionData))
                    .setNegativeButton(switchPresenter.screen.getString(R.string.no), NegativeButtonListener.INSTANCE).create().show();
        } else {
            // A view without a content description, or whose description matches no tab title,
            // falls through and does nothing.
            if (v.getContentDescription() != null) {
                tabLabel = v.getContentDescription().toString();
            }
            for (int[] data : TAB_LAYOUTS) {
                if (getString(data[0]).equals(tabLabel)) {
                    showTab(data[0]);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        // initLayout must come first, because every findViewById call below needs the inflated
        // layout.
        initLayout(savedState, R.string.help_config, R.layout.maschera_config, true);
        setTitle(getString(R.string.config_view_title));
        this.overwriteFlagsCheckBox = (CheckBox) findViewById(R.id.chkOverwriteFlags);
        this.constraintsCheckBox = (CheckBox) findViewById(R.id.chkVincoli);
        this.constraintsCheckBox.setOnClickListener(this);
        this.readOnlyCheckBox = (CheckBox) findViewById(R.id.chkReadOnly);
        this.readOnlyCheckBox.setOnClickListener(this);
        this.soundCheckBox = (CheckBox) findViewById(R.id.chkSound);
        this.soundCheckBox.setOnClickListener(this);
        this.sideMenuCheckBox = (CheckBox) findViewById(R.id.chkSideMenu);
        this.sideMenuCheckBox.setOnClickListener(this);
        this.bordersCheckBox = (CheckBox) findViewById(R.id.chkBorders);
        this.bordersCheckBox.setOnClickListener(this);
        this.buttonSubtitlesCheckBox = (CheckBox) findViewById(R.id.chkBtnSubtitles);
        this.buttonSubtitlesCheckBox.setOnClickListener(this);
        this.animationCheckBox = (CheckBox) findViewById(R.id.chkAnimazione);
        this.animationCheckBox.setOnClickListener(this);
        this.refValueText = (EditText) findViewById(R.id.txtRefValue);
        this.refValueText.addTextChangedListener(this);
        this.refSymbolText = (EditText) findViewById(R.id.txtRefSymbol);
        this.refSymbolText.addTextChangedListener(this);
        this.subCollectionText = (EditText) findViewById(R.id.txtSubCollection);
        this.subCollectionText.addTextChangedListener(this);
        this.jpegQualitySeekBar = (DiscreteSeekBar) findViewById(R.id.txtJpegQuality);
        findViewById(R.id.btnDefaultJpgQuality).setOnClickListener(this);
        this.jpegQualitySeekBar.setOnProgressChangeListener(this);
        this.fontScaleSeekBar = (DiscreteSeekBar) findViewById(R.id.txtFontScale);
        this.fontScaleSeekBar.setOnProgressChangeListener(this);
        findViewById(R.id.btnDefaultFont).setOnClickListener(this);
        this.iconScaleSeekBar = (DiscreteSeekBar) findViewById(R.id.txtIconScale);
        this.iconScaleSeekBar.setOnProgressChangeListener(this);
        findViewById(R.id.btnDefaultIcon).setOnClickListener(this);
        this.reportPathText = (EditText) findViewById(R.id.txtReportPath);
        // With no key listener the report path cannot be typed; it changes only through the folder
        // picker.
        this.reportPathText.setKeyListener(null);
        this.reportPathText.setKeyListener(null);
        findViewById(R.id.btnReportPath).setOnClickListener(this);
        this.ccBackColorButton = (MyButton) findViewById(R.id.btnColoriBackCC);
        this.ccBackColorButton.setOnClickListener(this);
        this.abBackColorButton = (MyButton) findViewById(R.id.btnColoriBackAB);
        this.abBackColorButton.setOnClickListener(this);
        this.tcBackColorButton = (MyButton) findViewById(R.id.btnColoriBackTB);
        this.tcBackColorButton.setOnClickListener(this);
        this.r1BackColorButton = (MyButton) findViewById(R.id.btnColoriBackR1);
        this.r1BackColorButton.setOnClickListener(this);
        this.r2BackColorButton = (MyButton) findViewById(R.id.btnColoriBackR2);
        this.r2BackColorButton.setOnClickListener(this);
        this.ppBackColorButton = (MyButton) findViewById(R.id.btnColoriBackPP);
        this.ppBackColorButton.setOnClickListener(this);
        this.ccFrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontCC);
        this.ccFrontColorButton.setOnClickListener(this);
        this.abFrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontAB);
        this.abFrontColorButton.setOnClickListener(this);
        this.tcFrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontTB);
        this.tcFrontColorButton.setOnClickListener(this);
        this.r1FrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontR1);
        this.r1FrontColorButton.setOnClickListener(this);
        this.r2FrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontR2);
        this.r2FrontColorButton.setOnClickListener(this);
        this.ppFrontColorButton = (MyButton) findViewById(R.id.btnColoriFrontPP);
        this.ppFrontColorButton.setOnClickListener(this);
        this.debugCheckBox = (CheckBox) findViewById(R.id.chkDebug);
        this.debugCheckBox.setOnClickListener(this);
        findViewById(R.id.btnDeleteDebug).setOnClickListener(this);
        findViewById(R.id.btnSendDebug).setOnClickListener(this);
        findViewById(R.id.btnDefaultColors).setOnClickListener(this);
        // The maps filter adapter offers "*", "EUR", "[US]" and "[RU]" as starting choices.
        this.mapsConfig = new ListPresenter(this);
        ArrayList<String> defaults = new ArrayList<>();
        defaults.add("*");
        defaults.add("EUR");
        defaults.add("[US]");
        defaults.add("[RU]");
        this.mapsConfig.filterAdapter = new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, defaults);
        this.pdfConfig = new PdfPresenter(this);
        this.volumesConfig = new VolumesPresenter(this);
        this.materialsConfig = new MaterialsPresenter(this);
        this.customConfig = new CustomPresenter(this);
        this.collectionsConfig = new ConfigPresenter(this);
        findViewById(R.id.btnConfGenerale).setOnClickListener(this);
        findViewById(R.id.btnConfVolumi).setOnClickListener(this);
        findViewById(R.id.btnConfMappe).setOnClickListener(this);
        findViewById(R.id.btnConfPdf).setOnClickListener(this);
        findViewById(R.id.btnConfMassivo).setOnClickListener(this);
        findViewById(R.id.btnConfUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfCollezioni).setOnClickListener(this);
        findViewById(R.id.btnConfCustom).setOnClickListener(this);
        findViewById(R.id.btnConfDebug).setOnClickListener(this);
        // The materials tab button is hidden, but the tab still has a TAB_LAYOUTS entry and can be
        // shown through the "tab" extra with index 4.
        findViewById(R.id.btnConfMateriali).setVisibility(View.GONE);
        // The general tab is shown first; the "tab" extra may switch to another tab after
        // populateViews.
        showTab(TAB_LAYOUTS[0][0]);
        this.saveButton = (MyButton) findViewById(R.id.btnSalvaConf);
        this.saveButton.setOnClickListener(this);
        this.moveButton = (MyButton) findViewById(R.id.btnConfMove);
        this.moveButton.setOnClickListener(this);
        findViewById(R.id.btnUpdateCambi).setOnClickListener(this);
        findViewById(R.id.btnConfAdd).setOnClickListener(this);
        findViewById(R.id.btnUpdateFlags).setOnClickListener(this);
        findViewById(R.id.btnConfDownloadMappe).setOnClickListener(this);
        findViewById(R.id.btnConfImport).setOnClickListener(this);
        findViewById(R.id.btnConfExportCsv).setOnClickListener(this);
        findViewById(R.id.btnConfMassiveUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfExportPdf).setOnClickListener(this);
        findViewById(R.id.btnConfSynch).setOnClickListener(this);
        findViewById(R.id.btnUpdateApp).setOnClickListener(this);
        findViewById(R.id.btnUpdateCodes).setOnClickListener(this);
        findViewById(R.id.btnUpdateMaps).setOnClickListener(this);
        findViewById(R.id.btnUpdateExchanges).setOnClickListener(this);
        findViewById(R.id.btnUpdateIdentifiers).setOnClickListener(this);
        findViewById(R.id.btnConfBackup).setOnClickListener(this);
        findViewById(R.id.btnConfRestore).setOnClickListener(this);
        findViewById(R.id.btnConfMigrate).setOnClickListener(this);
        this.unitSpinner = (MySpinner) findViewById(R.id.cboUnitaMisura);
        this.unitSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, new String[]{getString(R.string.uom_mm), getString(R.string.uom_cm)}));
        // The four spinners share one pattern: the touch listener raises the flag and the
        // selection callback consumes it, so only a selection made by the user marks the screen
        // dirty.
        this.unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (unitChanged) {
                    unitChanged = false;
                    updateSaveButtons(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (unitChanged) {
                    unitChanged = false;
                    updateSaveButtons(true);
                }
            }
        });
        this.unitSpinner.setOnTouchListener(this);
        this.deskFilterSpinner = (MySpinner) findViewById(R.id.cboDeskFilter);
        this.deskFilterSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.config_desk_filters)));
        this.deskFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (deskFilterChanged) {
                    deskFilterChanged = false;
                    updateSaveButtons(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (deskFilterChanged) {
                    deskFilterChanged = false;
                    updateSaveButtons(true);
                }
            }
        });
        this.deskFilterSpinner.setOnTouchListener(this);
        this.styleSpinner = (MySpinner) findViewById(R.id.cboStile);
        this.styleSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.config_styles)));
        this.styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (styleChanged) {
                    styleChanged = false;
                    updateSaveButtons(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (styleChanged) {
                    styleChanged = false;
                    updateSaveButtons(true);
                }
            }
        });
        this.styleSpinner.setOnTouchListener(this);
        this.languageSpinner = (MySpinner) findViewById(R.id.cboLingua);
        this.languageSpinner.setAdapter(new LanguageAdapter(this));
        this.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (languageChanged) {
                    languageChanged = false;
                    updateSaveButtons(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (languageChanged) {
                    languageChanged = false;
                    updateSaveButtons(true);
                }
            }
        });
        this.languageSpinner.setOnTouchListener(this);
        // populateViews runs only after every widget, spinner and presenter it touches has been
        // assigned.
        populateViews();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "tab" extra is an index into TAB_LAYOUTS: a missing key reads as 0 (general),
            // and a value outside 0 to 9 throws. CollectionSettings is reloaded when
            // "reloadTableAdapter" is true.
            showTab(TAB_LAYOUTS[extras.getInt("tab")][0]);
            if (extras.getBoolean("reloadTableAdapter")) {
                CollectionSettings.reload(getBaseContext());
            }
        }
        // The keyboard does not open when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both coordinate lists are rebuilt every time the activity is created.
        this.constraintCoords = new ArrayList<>();
        List<Nation> allNations = AppContext.config.nations;
        if (allNations != null) {
            for (Nation nation : allNations) {
                for (Coin coin : nation.coins) {
                    this.constraintCoords.add(new int[]{coin.page, coin.row, coin.column, coin.cell});
                }
            }
        }
        this.positionCoords = new ArrayList<>();
        List<Coin2> extraCoins = AppContext.config.extraCoins;
        if (extraCoins != null) {
            // Each element of extraCoins is read as a Coin, so Coin2 is a subtype of it.
            for (Coin coin : extraCoins) {
                this.positionCoords.add(new int[]{coin.page, coin.row, coin.column, coin.cell});
            }
        }
        // Each update hint is shown only while its matching update flag in AppContext.config is
        // true.
        findViewById(R.id.lblUpdApp).setVisibility(AppContext.config.updateApp ? View.VISIBLE : View.GONE);
        findViewById(R.id.lblUpdCodes).setVisibility(AppContext.config.updateCodes ? View.VISIBLE : View.GONE);
        findViewById(R.id.lblUpdMaps).setVisibility(AppContext.config.updateMaps ? View.VISIBLE : View.GONE);
        findViewById(R.id.lblUpdIds).setVisibility(AppContext.config.updateIds ? View.VISIBLE : View.GONE);
        // Created here and shown later by the send-debug button.
        this.progressDialog = new ProgressDialog(this);
        AppContext.executors.executor.execute(new ConfigTask(this, 1));
        // Results from pickers and child screens go to ConfigResultCallback.
        this.filePickerLauncher = registerForResult(new StartActivityForResult(), new ConfigResultCallback(this));
    }

    /**
     * There is no separate dirty field: the save button's enabled state is the single record of
     * unsaved changes.
     */
    @Override
    public boolean hasChanges() {
        return this.saveButton.isEnabled();
    }

    /**
     * The move button is enabled only when there are no unsaved changes and the books table has
     * more than its header. For example, a child count of 1 (header only) keeps it disabled.
     */
    @Override
    public void updateSaveButtons(boolean isDirty) {
        AppUtils.setEnabled(this.saveButton, isDirty);
        boolean canMove = !isDirty
                && (this.volumesConfig.table.getChildCount() > 1);
        AppUtils.setEnabled(this.moveButton, canMove);
    }

    /**
     * Preselects the first book in CollectionSettings.books order that no row uses yet and that has a
     * first position. If every book is taken or none has a position, the spinner keeps the
     * adapter's default. Row children are spinner, start, end, delete, and btnOkPositions reads
     * children 0 to 2 by index.
     */
    public final void addPositionRow() {
        // Collects the book ids already chosen in rows 1 and later, so each new row prefers a book
        // that is not yet used.
        HashSet<Integer> seen = new HashSet<>();
        for (int i = 1; i < this.positionsTable.getChildCount(); i++) {
            seen.add(((PositionFormatter) ((MySpinner) ((TableRow) this.positionsTable.getChildAt(i)).getChildAt(0)).getSelectedItem()).id);
        }
        PositionFormatter selected = null;
        for (PositionFormatter formatter : CollectionSettings.books) {
            if (!seen.contains(formatter.id) && CountryLookup.firstPosition(formatter) != null) {
                selected = formatter;
                break;
            }
        }
        TableRow row = newTableRow();
        MySpinner spinner = new MySpinner(this);
        // Every row's spinner lists all books, so choosing a duplicate by hand is still possible.
        final BookSpinnerAdapter adapter = new BookSpinnerAdapter(this, CollectionSettings.books);
        spinner.setAdapter(adapter);
        row.addView(spinner);
        // Each selection rewrites the start and end buttons of this row from the chosen book.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int[] extremes = null;
                PositionFormatter current = (PositionFormatter) parent.getSelectedItem();
                // The row is the spinner's own (the selected item's view is null before a layout).
                // Start is the book's first position, or 1 1 1 when it has none. End is its last
                // position only when a first position exists, otherwise 0 0 0.
                int[] firstPair = CountryLookup.firstPosition(current);
                ((MyTextButton) row.getChildAt(1)).setText(PositionFormatter.format(current.id, firstPair == null ? 1 : firstPair[0], firstPair == null ? 1 : firstPair[1], firstPair == null ? 1 : firstPair[2]));
                // The last position is looked up only when a first position exists, so a book
                // without one shows 0 0 0 as its end.
                if (firstPair != null) {
                    extremes = CountryLookup.lastPosition(current);
                }
                ((MyTextButton) row.getChildAt(2)).setText(PositionFormatter.format(current.id, extremes == null ? 0 : extremes[0], extremes == null ? 0 : extremes[1], extremes == null ? 0 : extremes[2]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The start and end texts set here stay until the selection listener replaces them.
        MyTextButton startButton = new MyTextButton(this);
        int buttonPad = AppUtils.cellPadding;
        startButton.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
        startButton.setOnClickListener(this);
        startButton.setTag("START_POSITION_BUTTON");
        startButton.setText("1 1 1 1");
        row.addView(startButton);
        MyTextButton endButton = new MyTextButton(this);
        int endPad = AppUtils.cellPadding;
        endButton.setPadding(endPad, endPad, endPad, endPad);
        endButton.setOnClickListener(this);
        endButton.setTag("END_POSITION_BUTTON");
        endButton.setText("1 0 0 0");
        row.addView(endButton);
        // The delete button uses the DELETE_BUTTON tag, so it goes through the same confirmation
        // path in onClick as table deletions.
        row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this, "DELETE_BUTTON", R.string.remove));
        // Searches the adapter from the end for the preselected book's id. When no book was
        // preselected, the spinner keeps its default selection.
        if (selected != null) {
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                PositionFormatter item = adapter.getItem(i);
                if (item != null && item.id == selected.id) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
        // The row is added to the table only after its selection is set.
        this.positionsTable.addView(row, AppUtils.rowLayoutParams);
    }

    /**
     * An editable cell becomes a MyEditText with this activity as its TextWatcher, so typing marks
     * the screen dirty; otherwise the cell is a read-only MyLabel. Either way it is single-line,
     * vertically centred, and uses the horizontal alignment passed in.
     */
    public TextView createCell(String text, int alignment, boolean editable) {
        TextView field;
        if (editable) {
            field = new MyEditText(this);
        } else {
            field = new MyLabel(this);
        }
        field.setText(text);
        field.setTextColor(AppUtils.getColor(R.color.app_textcolor));
        int padding = AppUtils.cellPadding;
        field.setPadding(padding, padding, padding, padding);
        field.setGravity(alignment | Gravity.CENTER_VERTICAL);
        field.setSingleLine();
        if (editable) {
            field.addTextChangedListener(this);
        }
        return field;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Every tab is visited: the chosen tab's layout is shown and its button checked, and all
     * others are hidden and unchecked. An id that matches no entry hides every layout.
     */
    public void showTab(int tabLabel) {
        for (int[] chosenTab : TAB_LAYOUTS) {
            findViewById(chosenTab[1])
                    .setVisibility(tabLabel == chosenTab[0] ? View.VISIBLE : View.GONE);
            ((MyTabButton) findViewById(chosenTab[2])).setChecked(tabLabel == chosenTab[0]);
        }
        // Download-maps appears only on the maps tab. Add appears on the books, maps, PDF,
        // materials, custom and collections tabs. Save is hidden on the massive, updates and
        // collections tabs, and Move appears only on the books tab.
        findViewById(R.id.btnConfDownloadMappe).setVisibility(tabLabel == R.string.map_subtitle ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnConfAdd).setVisibility(tabLabel == R.string.page_subtitle || tabLabel == R.string.map_subtitle || tabLabel == R.string.config_pdf || tabLabel == R.string.config_materials || tabLabel == R.string.config_custom || tabLabel == R.string.config_collections ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSalvaConf).setVisibility(tabLabel == R.string.config_massive || tabLabel == R.string.config_updates || tabLabel == R.string.config_collections ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnConfMove).setVisibility(tabLabel == R.string.page_subtitle ? View.VISIBLE : View.GONE);
        this.currentTab = tabLabel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The grant starts the sync screen without checking the other permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for code 993, and only when the first result is PERMISSION_GRANTED.
        if (requestCode == 993 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ActivityLauncher.start(MascheraSynch.class, null, this);
        }
    }

    /**
     * Every watched field marks the screen dirty on any change, including programmatic setText,
     * which is why populateViews resets the state at its end.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSaveButtons(true);
    }

    /**
     * Raises the flag of whichever spinner was touched and sets mapsConfig.touched, ahead of the
     * selection callback that consumes the flag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cboUnitaMisura) {
            this.unitChanged = true;
            this.mapsConfig.touched = true;
        } else if (v.getId() == R.id.cboDeskFilter) {
            this.deskFilterChanged = true;
            this.mapsConfig.touched = true;
        } else if (v.getId() == R.id.cboStile) {
            this.styleChanged = true;
            this.mapsConfig.touched = true;
        } else if (v.getId() == R.id.cboLingua) {
            this.languageChanged = true;
            this.mapsConfig.touched = true;
        }
        // performClick keeps accessibility click handling intact, and returning false lets the
        // spinner handle the touch as usual.
        v.performClick();
        return false;
    }

    /**
     * View.FOCUS_DOWN scrolls to the bottom. scrollTargetId must name a ScrollView
     * by then, since it starts at -1.
     */
    @Override
    public void run() {
        ((ScrollView) findViewById(this.scrollTargetId)).fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Only choice 1 starts a backup; any other value is ignored.
     */
    @Override
    public void onBackupTargetChosen(int choiceTab, BackupTarget choice) {
        if (choiceTab == 1) {
            startBackup(choice);
        }
    }

    /**
     * Any progress change marks the screen dirty, whether it comes from the user or not.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        updateSaveButtons(true);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * BackupHost implementation that hands out this activity.
     */
    @Override
    public Activity getHostActivity() {
        return this;
    }
}
