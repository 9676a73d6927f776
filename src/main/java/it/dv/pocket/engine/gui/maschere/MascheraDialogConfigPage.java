/*
 * Backs a settings dialog with five tabs: thumbnail page options for portrait and landscape, and
 * one display section each for front, rear, wanted front and wanted rear coin fields. onCreate
 * loads stored strings from CollectionSettings into checkboxes, seek bars, spinners and a text
 * field. For each coin section it also builds a pair of drag-sort lists that hold the shown and
 * hidden field names. Edit handlers enable the Save button unless settings are read-only, and that
 * enabled state doubles as the modified flag. Save and Default hand off to SaveConfigTask on a
 * background executor, and saveCoinSettings turns a section's two lists back into its ConfigItem
 * arrays.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import app.actions.Action;
import app.actions.AppUtils;
import app.actions.ConfigItem;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.dispatch.SaveConfigTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.ui.tasks.FieldDropListener;
import app.ui.tasks.FieldRemoveListener;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;

import java.util.ArrayList;
import java.util.Collections;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * One instance serves as the listener for every widget in the dialog, so each handler tells
 * widgets apart by view id or content description.
 */
public class MascheraDialogConfigPage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, DiscreteSeekBar.OnProgressChangeListener, TextWatcher, MySpinner.OnTouchDownListener {
    // Each tab: title string, content layout, tab button
    public static final int[][] TABS = {{R.string.config_general, R.id.layConfThumnails, R.id.btnGenerale}, {R.string.config_front_properties, R.id.layConfCoinFront, R.id.btnConfCoinFront}, {R.string.config_rear_properties, R.id.layConfCoinRear, R.id.btnConfCoinRear}, {R.string.config_wanted_front_properties, R.id.layConfCoinWFront, R.id.btnConfCoinWFront}, {R.string.config_wanted_rear_properties, R.id.layConfCoinWRear, R.id.btnConfCoinWRear}};
    /**
     * Remove adapters hold a section's enabled (shown) names in display order, and add adapters
     * hold its disabled ones. setupSection sets both and saveCoinSettings reads them back, so each
     * stays null until its section's setupSection call.
     */
    public GridSpinnerAdapter<String> frontRemoveAdapter;
    public GridSpinnerAdapter<String> frontAddAdapter;
    public GridSpinnerAdapter<String> rearRemoveAdapter;
    public GridSpinnerAdapter<String> rearAddAdapter;
    public GridSpinnerAdapter<String> wantedFrontRemoveAdapter;
    public GridSpinnerAdapter<String> wantedFrontAddAdapter;
    public GridSpinnerAdapter<String> wantedRearRemoveAdapter;
    public GridSpinnerAdapter<String> wantedRearAddAdapter;
    public CheckBox chkPageNameP;
    public CheckBox chkPageNameL;
    public CheckBox chkPageValueP;
    public CheckBox chkPageValueL;
    public CheckBox chkPageYearsP;
    public CheckBox chkPageYearsL;
    public CheckBox chkPageNIP;
    public CheckBox chkPageNIL;
    public CheckBox chkEditPageView;
    public CheckBox chkFotoPageView;
    public CheckBox chkPageODP;
    public CheckBox chkPageODL;
    public CheckBox chkPageCountriesP;
    public CheckBox chkPageCountriesL;
    public CheckBox chkShowTextForWLF;
    public CheckBox chkShowTextForWLR;
    public CheckBox chkShowTextF;
    public CheckBox chkShowTextR;
    public CheckBox chkShowImageForWLF;
    public CheckBox chkShowImageForWLR;
    public CheckBox chkShowImageF;
    public CheckBox chkShowImageR;
    public CheckBox chkFlagsP;
    public CheckBox chkFlagsL;
    public MySpinner cboPagePictureP;
    public MySpinner cboPagePictureL;
    public DiscreteSeekBar txtFontP;
    public DiscreteSeekBar txtFontL;
    public DiscreteSeekBar seekFontCoinF;
    public DiscreteSeekBar seekFontCoinR;
    public DiscreteSeekBar seekFontCoinWF;
    public DiscreteSeekBar seekFontCoinWR;
    public DiscreteSeekBar txtCoverColumnsP;
    public DiscreteSeekBar txtCoverColumnsL;
    public DiscreteSeekBar txtCoverFontP;
    public DiscreteSeekBar txtCoverFontL;
    public DiscreteSeekBar seekShowFlagF;
    public DiscreteSeekBar seekShowFlagR;
    public DiscreteSeekBar seekShowFlagWF;
    public DiscreteSeekBar seekShowFlagWR;
    public DiscreteSeekBar seekShowGradoF;
    public DiscreteSeekBar seekShowGradoR;
    public EditText txtMaxRows;
    public MyButton btnSave;
    /**
     * Set by onTouchDown and cleared by the next onItemSelected of the same spinner. Only a
     * selection that follows a real touch enables Save, so selections made by setSelection in
     * onCreate do not count.
     */
    public boolean pictureTouchedP;
    public boolean pictureTouchedL;

    /**
     * Writes one coin section back into its ConfigItem. It needs setupSection to have run for the
     * same front and wanted pair, because it reads that section's adapters and widgets.
     */
    public final void saveCoinSettings(boolean front, boolean wanted) {
        ConfigItem configItem = front ? wanted ? CollectionSettings.wantedFrontConfig : CollectionSettings.frontConfig : wanted ? CollectionSettings.wantedRearConfig : CollectionSettings.rearConfig;
        ArrayAdapter<String> removeAdapter;
        if (front) {
            if (wanted) {
                removeAdapter = this.wantedFrontRemoveAdapter;
            } else {
                removeAdapter = this.frontRemoveAdapter;
            }
        } else if (wanted) {
            removeAdapter = this.wantedRearRemoveAdapter;
        } else {
            removeAdapter = this.rearRemoveAdapter;
        }
        ArrayAdapter<String> addAdapter;
        if (front) {
            if (wanted) {
                addAdapter = this.wantedFrontAddAdapter;
            } else {
                addAdapter = this.frontAddAdapter;
            }
        } else if (wanted) {
            addAdapter = this.wantedRearAddAdapter;
        } else {
            addAdapter = this.rearAddAdapter;
        }
        // itemIndex walks names in step with positions and enabled, so the three arrays share one
        // index.
        int itemIndex = 0;
        for (String name : configItem.names) {
            // > 0: one-based position in the shown list, < 0: -(position + 1) in the hidden list, 0: not found
            int position = 0;
            // Scans the shown list first; once position runs past its end, it scans the hidden
            // list instead.
            while (true) {
                if (position >= removeAdapter.getCount()) {
                    // Reset to 0 before the hidden scan, so a name missing from both lists ends
                    // with 0.
                    position = 0;
                    for (int addIndex = 0; addIndex < addAdapter.getCount(); addIndex++) {
                        if (name.equals(addAdapter.getItem(addIndex))) {
                            position = -addIndex - 1;
                            break;
                        }
                    }
                    break;
                } else if (name.equals(removeAdapter.getItem(position))) {
                    position++;
                    break;
                } else {
                    position++;
                }
            }
            // A name at shown index 2 gives position 3, which stores position 2 with enabled 1. A
            // name at hidden index 0 gives -1, which stores position 0 with enabled 0. A name in
            // neither list keeps its old position and enabled values.
            if (position > 0) {
                configItem.positions[itemIndex] = position - 1;
                configItem.enabled[itemIndex] = 1;
            } else if (position < 0) {
                configItem.positions[itemIndex] = (-position) - 1;
                configItem.enabled[itemIndex] = 0;
            }
            itemIndex++;
        }
        // Grade is 0 for wanted sections because they have no grade bar (setupSection gets null
        // there). The ternaries test front and wanted in different orders but still pick the
        // widgets of the same section.
        configItem.update(configItem.positions, configItem.enabled,
                (front ? wanted ? this.seekFontCoinWF : this.seekFontCoinF : wanted ? this.seekFontCoinWR : this.seekFontCoinR).getProgress(), 1,
                (wanted ? front ? this.chkShowTextForWLF : this.chkShowTextForWLR : front ? this.chkShowTextF : this.chkShowTextR).isChecked(),
                (wanted ? front ? this.chkShowImageForWLF : this.chkShowImageForWLR : front ? this.chkShowImageF : this.chkShowImageR).isChecked(),
                wanted ? 0 : (front ? this.seekShowGradoF : this.seekShowGradoR).getProgress(),
                (wanted ? front ? this.seekShowFlagWF : this.seekShowFlagWR : front ? this.seekShowFlagF : this.seekShowFlagR).getProgress());
    }

    /**
     * Pairs a field name with its stored position so setupSection can sort names by position.
     * compareTo orders ascending, and because Collections.sort is stable, equal orders keep their
     * array order.
     */
    public static class OrderedItem implements Comparable {
        public final String name;
        public final int order;

        @Override
        public int compareTo(Object obj) {
            return this.order - ((OrderedItem) obj).order;
        }

        public OrderedItem(String name, int order) {
            this.name = name;
            this.order = order;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        initLayout(bundle, R.string.help_dialog_config_page, R.layout.maschera_dialog_config_page, false);
        this.btnSave = (MyButton) findViewById(R.id.btnSave);
        this.btnSave.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);
        // Read below as follows: the first two characters are the font size, the third is a digit
        // picking the picture type, and letters anywhere switch checkboxes on. For example,
        // "142NVY" gives font 14 and picture 2, and checks Name, Value and Years. A null string
        // leaves every box unchecked, the font at 20 and the picture at 0.
        String portraitConfig = CollectionSettings.get("THUMBNAILS_PORTRAIT");
        String landscapeConfig = CollectionSettings.get("THUMBNAILS_LANDSCAPE");
        this.chkPageNameP = (CheckBox) findViewById(R.id.chkPageNameP);
        this.chkPageNameP.setChecked(portraitConfig != null && portraitConfig.contains("N"));
        this.chkPageNameP.setOnClickListener(this);
        this.chkPageNameL = (CheckBox) findViewById(R.id.chkPageNameL);
        this.chkPageNameL.setChecked(landscapeConfig != null && landscapeConfig.contains("N"));
        this.chkPageNameL.setOnClickListener(this);
        this.chkPageValueP = (CheckBox) findViewById(R.id.chkPageValueP);
        this.chkPageValueP.setChecked(portraitConfig != null && portraitConfig.contains("V"));
        this.chkPageValueP.setOnClickListener(this);
        this.chkPageValueL = (CheckBox) findViewById(R.id.chkPageValueL);
        this.chkPageValueL.setChecked(landscapeConfig != null && landscapeConfig.contains("V"));
        this.chkPageValueL.setOnClickListener(this);
        this.chkPageYearsP = (CheckBox) findViewById(R.id.chkPageYearsP);
        this.chkPageYearsP.setChecked(portraitConfig != null && portraitConfig.contains("Y"));
        this.chkPageYearsP.setOnClickListener(this);
        this.chkPageYearsL = (CheckBox) findViewById(R.id.chkPageYearsL);
        this.chkPageYearsL.setChecked(landscapeConfig != null && landscapeConfig.contains("Y"));
        this.chkPageYearsL.setOnClickListener(this);
        this.chkPageNIP = (CheckBox) findViewById(R.id.chkPageNIP);
        this.chkPageNIP.setChecked(portraitConfig != null && portraitConfig.contains("U"));
        this.chkPageNIP.setOnClickListener(this);
        this.chkPageNIL = (CheckBox) findViewById(R.id.chkPageNIL);
        this.chkPageNIL.setChecked(landscapeConfig != null && landscapeConfig.contains("U"));
        this.chkPageNIL.setOnClickListener(this);
        this.chkPageODP = (CheckBox) findViewById(R.id.chkPageODP);
        this.chkPageODP.setChecked(portraitConfig != null && portraitConfig.contains("O"));
        this.chkPageODP.setOnClickListener(this);
        this.chkPageODL = (CheckBox) findViewById(R.id.chkPageODL);
        this.chkPageODL.setChecked(landscapeConfig != null && landscapeConfig.contains("O"));
        this.chkPageODL.setOnClickListener(this);
        this.chkPageCountriesP = (CheckBox) findViewById(R.id.chkPageCountriesP);
        this.chkPageCountriesP.setChecked(portraitConfig != null && portraitConfig.contains("C"));
        this.chkPageCountriesP.setOnClickListener(this);
        this.chkPageCountriesL = (CheckBox) findViewById(R.id.chkPageCountriesL);
        this.chkPageCountriesL.setChecked(landscapeConfig != null && landscapeConfig.contains("C"));
        this.chkPageCountriesL.setOnClickListener(this);
        this.chkFlagsP = (CheckBox) findViewById(R.id.chkFlagsP);
        this.chkFlagsP.setChecked(portraitConfig != null && portraitConfig.contains("F"));
        this.chkFlagsP.setOnClickListener(this);
        this.chkFlagsL = (CheckBox) findViewById(R.id.chkFlagsL);
        this.chkFlagsL.setChecked(landscapeConfig != null && landscapeConfig.contains("F"));
        this.chkFlagsL.setOnClickListener(this);
        this.chkEditPageView = (CheckBox) findViewById(R.id.chkEditPageView);
        // Only the exact value "1" checks the box; any other value, including null, leaves it
        // unchecked.
        this.chkEditPageView.setChecked("1".equals(CollectionSettings.get("CHECKPAGINEMODIFICABILI")));
        this.chkEditPageView.setText(AppUtils.formatText(this, getString(R.string.check_edit_page_view)));
        this.chkEditPageView.setOnClickListener(this);
        ((MyLabel) findViewById(R.id.lblMaxRows)).setText(AppUtils.formatText(this, getString(R.string.max_rows)));
        this.chkFotoPageView = (CheckBox) findViewById(R.id.chkFotoPageView);
        this.chkFotoPageView.setChecked("1".equals(CollectionSettings.get("CHECKFOTOPAGINE")));
        this.chkFotoPageView.setOnClickListener(this);
        // Declared here but only assigned inside the book cover block below.
        int coverFontLandscape = 20;
        int fontPortrait = 20;
        try {
            // Throwing on null sends a missing setting to the same default as a failed parse.
            // substring throws for strings under two characters, and trim lets a space-padded
            // single digit such as " 9" parse as 9.
            if (portraitConfig == null) {
                throw new Exception();
            }
            fontPortrait = Integer.parseInt(portraitConfig.substring(0, 2).trim());
        } catch (Exception ignored) {
        }
        this.txtFontP = (DiscreteSeekBar) findViewById(R.id.txtFontP);
        this.txtFontP.setProgress(fontPortrait);
        this.txtFontP.setOnProgressChangeListener(this);
        int fontLandscape = 20;
        try {
            if (landscapeConfig == null) {
                throw new Exception();
            }
            fontLandscape = Integer.parseInt(landscapeConfig.substring(0, 2).trim());
        } catch (Exception ignored) {
        }
        this.txtFontL = (DiscreteSeekBar) findViewById(R.id.txtFontL);
        this.txtFontL.setProgress(fontLandscape);
        this.txtFontL.setOnProgressChangeListener(this);
        int picturePortrait;
        try {
            if (portraitConfig == null) {
                throw new Exception();
            }
            // Subtracting '0' turns the digit character into its value. An index at or beyond the
            // number of picture types falls back to 0, and a string under three characters throws
            // and also falls back to 0.
            picturePortrait = portraitConfig.charAt(2) - '0';
            if (picturePortrait >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) {
                picturePortrait = 0;
            }
        } catch (Exception ignored) {
            picturePortrait = 0;
        }
        this.cboPagePictureP = (MySpinner) findViewById(R.id.cboPagePictureP);
        this.cboPagePictureP.setSelection(picturePortrait);
        // The adapter is attached after the first setSelection, and the selection is applied again
        // below once the adapter exists.
        this.cboPagePictureP.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
        this.cboPagePictureP.setOnItemSelectedListener(this);
        // onTouchDown marks the spinner as touched before its selection event arrives, and the
        // OnTouchListener turns a finger lift into a click.
        this.cboPagePictureP.setOnTouchListener(this);
        this.cboPagePictureP.setOnTouchDownListener(this);
        // With a config present this equals picturePortrait; with a null config both are already
        // 0.
        int selectionPortrait = 0;
        if (portraitConfig != null) {
            selectionPortrait = picturePortrait;
        }
        this.cboPagePictureP.setSelection(selectionPortrait);
        int pictureLandscape;
        try {
            if (landscapeConfig == null) {
                throw new Exception();
            }
            pictureLandscape = landscapeConfig.charAt(2) - '0';
            if (pictureLandscape >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) {
                pictureLandscape = 0;
            }
        } catch (Exception ignored) {
            pictureLandscape = 0;
        }
        this.cboPagePictureL = (MySpinner) findViewById(R.id.cboPagePictureL);
        this.cboPagePictureL.setSelection(pictureLandscape);
        this.cboPagePictureL.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
        this.cboPagePictureL.setOnItemSelectedListener(this);
        this.cboPagePictureL.setOnTouchListener(this);
        this.cboPagePictureL.setOnTouchDownListener(this);
        int selectionLandscape = 0;
        if (landscapeConfig != null) {
            selectionLandscape = pictureLandscape;
        }
        this.cboPagePictureL.setSelection(selectionLandscape);
        this.txtMaxRows = (EditText) findViewById(R.id.txtMaxRows);
        // The watcher is attached before setText, so loading the stored value fires onTextChanged
        // and enables Save. The disable call after setup turns it off again.
        this.txtMaxRows.addTextChangedListener(this);
        this.txtMaxRows.setText(CollectionSettings.get("MAX_RIGHE_TABELLA"));
        // Expected as "portrait columns|landscape columns|portrait font|landscape font". For
        // example, "4|6" gives 4 and 6 columns, while both fonts stay at 20 because split[2]
        // throws. When the setting is absent, the four cover seek bars are never looked up, so
        // their fields stay null.
        String bookCover = CollectionSettings.get("CONFIG_BOOKCOVER");
        if (bookCover != null) {
            String[] split = bookCover.split("\\|");
            int columnsPortrait = 3;
            try {
                columnsPortrait = Integer.parseInt(split[0]);
            } catch (Exception ignored) {
            }
            this.txtCoverColumnsP = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsP);
            this.txtCoverColumnsP.setProgress(columnsPortrait);
            this.txtCoverColumnsP.setOnProgressChangeListener(this);
            int columnsLandscape = 5;
            try {
                columnsLandscape = Integer.parseInt(split[1]);
            } catch (Exception ignored) {
            }
            this.txtCoverColumnsL = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsL);
            this.txtCoverColumnsL.setProgress(columnsLandscape);
            this.txtCoverColumnsL.setOnProgressChangeListener(this);
            int coverFontPortrait = 20;
            try {
                coverFontPortrait = Integer.parseInt(split[2]);
            } catch (Exception ignored) {
            }
            this.txtCoverFontP = (DiscreteSeekBar) findViewById(R.id.txtCoverFontP);
            this.txtCoverFontP.setProgress(coverFontPortrait);
            this.txtCoverFontP.setOnProgressChangeListener(this);
            try {
                coverFontLandscape = Integer.parseInt(split[3]);
            } catch (Exception ignored) {
            }
            this.txtCoverFontL = (DiscreteSeekBar) findViewById(R.id.txtCoverFontL);
            this.txtCoverFontL.setProgress(coverFontLandscape);
            this.txtCoverFontL.setOnProgressChangeListener(this);
        }
        // Fields are assigned inside the argument list, so they are set before setupSection reads
        // its parameters. The two wanted sections pass null for the grade bar.
        setupSection(true, false, this.seekFontCoinF = (DiscreteSeekBar) findViewById(R.id.seekFontCoinF), this.chkShowTextF = (CheckBox) findViewById(R.id.chkShowTextF), this.chkShowImageF = (CheckBox) findViewById(R.id.chkShowImageF), this.seekShowGradoF = (DiscreteSeekBar) findViewById(R.id.seekShowGradoF), this.seekShowFlagF = (DiscreteSeekBar) findViewById(R.id.seekShowFlagF));
        setupSection(false, false, this.seekFontCoinR = (DiscreteSeekBar) findViewById(R.id.seekFontCoinR), this.chkShowTextR = (CheckBox) findViewById(R.id.chkShowTextR), this.chkShowImageR = (CheckBox) findViewById(R.id.chkShowImageR), this.seekShowGradoR = (DiscreteSeekBar) findViewById(R.id.seekShowGradoR), this.seekShowFlagR = (DiscreteSeekBar) findViewById(R.id.seekShowFlagR));
        setupSection(true, true, this.seekFontCoinWF = (DiscreteSeekBar) findViewById(R.id.seekFontCoinWF), this.chkShowTextForWLF = (CheckBox) findViewById(R.id.chkShowTextForWLF), this.chkShowImageForWLF = (CheckBox) findViewById(R.id.chkShowImageForWLF), null, this.seekShowFlagWF = (DiscreteSeekBar) findViewById(R.id.seekShowFlagWF));
        setupSection(false, true, this.seekFontCoinWR = (DiscreteSeekBar) findViewById(R.id.seekFontCoinWR), this.chkShowTextForWLR = (CheckBox) findViewById(R.id.chkShowTextForWLR), this.chkShowImageForWLR = (CheckBox) findViewById(R.id.chkShowImageForWLR), null, this.seekShowFlagWR = (DiscreteSeekBar) findViewById(R.id.seekShowFlagWR));
        // Must come after every value is loaded, since loading values like the max rows text
        // enables Save through the listeners.
        AppUtils.setEnabled(this.btnSave, false);
        // Keeps the keyboard closed when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Tab buttons share onClick, which matches them to a TABS row by content description.
        findViewById(R.id.btnGenerale).setOnClickListener(this);
        findViewById(R.id.btnConfCoinFront).setOnClickListener(this);
        findViewById(R.id.btnConfCoinRear).setOnClickListener(this);
        findViewById(R.id.btnConfCoinWFront).setOnClickListener(this);
        findViewById(R.id.btnConfCoinWRear).setOnClickListener(this);
        // Rear tabs are hidden unless coins have exactly two sides.
        if (AppContext.coinSides != 2) {
            findViewById(R.id.btnConfCoinRear).setVisibility(View.GONE);
            findViewById(R.id.btnConfCoinWRear).setVisibility(View.GONE);
        }
        // The dialog opens on the general tab.
        showSection(TABS[0][0]);
    }

    @Override
    public boolean isModified() {
        // There is no separate dirty flag: unsaved changes are exactly the enabled state of Save.
        return this.btnSave.isEnabled();
    }

    @Override
    public void setModified(boolean modified) {
        // Save is never enabled while the configuration is locked, whatever modified is.
        AppUtils.setEnabled(this.btnSave, modified && !CollectionSettings.isReadOnly());
    }

    @Override
    public void onClick(View view) {
        // Save and Default both start SaveConfigTask off the UI thread and pass the clicked view
        // along with it.
        if (view.getId() == R.id.btnSave || view.getId() == R.id.btnDefault) {
            AppContext.executors.executor.execute(new SaveConfigTask(this, view));
            return;
        } else if (view.getId() == R.id.btnCancel) {
            // Action gets whether Save is enabled, meaning whether unsaved changes exist, and its
            // onConfirm closes the dialog.
            new Action(this) {
                @Override
                public void onConfirm() {
                    MascheraDialogConfigPage.this.finish();
                }
            }.execute(this.btnSave.isEnabled());
            return;
        } else if (view.getContentDescription() != null) {
            String description = view.getContentDescription().toString();
            for (int[] tab : TABS) {
                if (getString(tab[0]).equals(description)) {
                    showSection(tab[0]);
                }
            }
            if (view.getId() == R.id.btnGenerale || view.getId() == R.id.btnConfCoinFront || view.getId() == R.id.btnConfCoinRear || view.getId() == R.id.btnConfCoinWFront || view.getId() == R.id.btnConfCoinWRear) {
                return;
            }
        } else if (!(view instanceof CheckBox)) {
            return;
        }
        // Reached by checkbox clicks and non-tab described views; in read-only mode Save stays
        // disabled.
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        // A picture spinner only counts as edited when a touch came first, and the flag is
        // consumed so one touch covers one selection.
        if (spinner.getId() == R.id.cboPagePictureP) {
            if (!this.pictureTouchedP) {
                return;
            }
            this.pictureTouchedP = false;
        } else if (spinner.getId() == R.id.cboPagePictureL) {
            if (!this.pictureTouchedL) {
                return;
            }
            this.pictureTouchedL = false;
        }
        // Reached after a touched picture spinner, or for any other spinner that uses this
        // listener, since those are not gated.
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Treated as an edit, with the same read-only rule.
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        // fromUser is not checked, so any progress change counts. Setup therefore calls
        // setProgress before attaching this listener, so loaded values do not mark the dialog
        // modified.
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Each text change to the max rows field counts as an edit, including the initial setText
        // from onCreate.
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Acts only on ACTION_UP. Returning false leaves the spinner's own touch handling in
        // place.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Turns a finger lift on a spinner into a click while still returning false.
        view.performClick();
        return false;
    }

    @Override
    public void onTouchDown(View view) {
        // Marks a picture spinner as touched so its next onItemSelected is treated as a user
        // choice.
        if (view.getId() == R.id.cboPagePictureP) {
            this.pictureTouchedP = true;
        } else if (view.getId() == R.id.cboPagePictureL) {
            this.pictureTouchedL = true;
        }
    }

    /**
     * The item is removed first, so to indexes the shortened list. For example, moving from 0 to 2
     * in [A, B, C] removes A to give [B, C], then inserts it at 2 to give [B, C, A].
     * ArrayAdapter.remove drops the first equal string, so with duplicate names the first match is
     * the one moved.
     */
    public final void moveItem(GridSpinnerAdapter<String> adapter, int from, int to) {
        String item = adapter.getItem(from);
        adapter.notifyDataSetChanged();
        adapter.remove(item);
        adapter.insert(item, to);
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    /**
     * The item is appended at the end of the target list; for example, moving a hidden name to the
     * shown list puts it last in display order.
     */
    public final void transferItem(GridSpinnerAdapter<String> from, GridSpinnerAdapter<String> to, int position) {
        String item = from.getItem(position);
        to.add(item);
        from.remove(item);
        AppUtils.setEnabled(this.btnSave, !CollectionSettings.isReadOnly());
    }

    /**
     * Loads one coin section's ConfigItem into its widgets and builds its shown and hidden lists.
     * It stores the adapters in the matching fields for saveCoinSettings and wires the drag-sort
     * listeners.
     */
    public final void setupSection(boolean front, boolean wanted, DiscreteSeekBar fontBar, CheckBox showTextCheck, CheckBox showImageCheck, DiscreteSeekBar gradeBar, DiscreteSeekBar flagBar) {
        DragSortListView removeList;
        DragSortListView addList;
        ConfigItem configItem;
        if (front) {
            if (wanted) {
                removeList = (DragSortListView) findViewById(R.id.listRemoveWF);
            } else {
                removeList = (DragSortListView) findViewById(R.id.listRemoveF);
            }
            if (wanted) {
                addList = (DragSortListView) findViewById(R.id.listAddWF);
            } else {
                addList = (DragSortListView) findViewById(R.id.listAddF);
            }
            if (wanted) {
                configItem = CollectionSettings.wantedFrontConfig;
            } else {
                configItem = CollectionSettings.frontConfig;
            }
        } else {
            if (wanted) {
                removeList = (DragSortListView) findViewById(R.id.listRemoveWR);
            } else {
                removeList = (DragSortListView) findViewById(R.id.listRemoveR);
            }
            if (wanted) {
                addList = (DragSortListView) findViewById(R.id.listAddWR);
            } else {
                addList = (DragSortListView) findViewById(R.id.listAddR);
            }
            if (wanted) {
                configItem = CollectionSettings.wantedRearConfig;
            } else {
                configItem = CollectionSettings.rearConfig;
            }
        }
        // Each value is set before its listener is attached, so loading does not enable Save.
        fontBar.setProgress(configItem.fontSize);
        fontBar.setOnProgressChangeListener(this);
        showTextCheck.setChecked(configItem.showText);
        showTextCheck.setOnClickListener(this);
        showImageCheck.setChecked(configItem.showImage);
        showImageCheck.setOnClickListener(this);
        // The wanted sections pass null here and have no grade control.
        if (gradeBar != null) {
            gradeBar.setProgress(configItem.gradeLevel);
            gradeBar.setOnClickListener(this);
            gradeBar.setOnProgressChangeListener(this);
        }
        flagBar.setProgress(configItem.flagLevel);
        flagBar.setOnClickListener(this);
        flagBar.setOnProgressChangeListener(this);
        // Names with enabled > 0 go to the shown list and all others to the hidden list, each
        // keeping its stored position as the sort key.
        ArrayList<String> hiddenNames = new ArrayList<>();
        ArrayList<String> shownNames = new ArrayList<>();
        ArrayList hiddenItems = new ArrayList();
        ArrayList shownItems = new ArrayList();
        for (int index = 0; index < configItem.positions.length; index++) {
            if (configItem.enabled[index] > 0) {
                shownItems.add(new OrderedItem(configItem.names[index], configItem.positions[index]));
            } else {
                hiddenItems.add(new OrderedItem(configItem.names[index], configItem.positions[index]));
            }
        }
        // Sorting by stored position puts each list in the display order that saveCoinSettings
        // later writes back as indexes.
        Collections.sort(hiddenItems);
        Collections.sort(shownItems);
        for (Object item : hiddenItems) {
            hiddenNames.add(((OrderedItem) item).name);
        }
        for (Object item : shownItems) {
            shownNames.add(((OrderedItem) item).name);
        }
        // The shown names feed the remove list, while the hidden names feed the add adapter built
        // in each branch below.
        GridSpinnerAdapter<String> removeAdapter = new GridSpinnerAdapter<>(this, R.layout.list_item_click_remove, R.id.text, shownNames);
        GridSpinnerAdapter<String> addAdapter;
        if (front) {
            if (wanted) {
                this.wantedFrontRemoveAdapter = removeAdapter;
                removeList.setAdapter(removeAdapter);
                addAdapter = new GridSpinnerAdapter<>(this, R.layout.list_item_click_add, R.id.text, hiddenNames);
                this.wantedFrontAddAdapter = addAdapter;
            } else {
                this.frontRemoveAdapter = removeAdapter;
                removeList.setAdapter(removeAdapter);
                addAdapter = new GridSpinnerAdapter<>(this, R.layout.list_item_click_add, R.id.text, hiddenNames);
                this.frontAddAdapter = addAdapter;
            }
        } else if (wanted) {
            this.wantedRearRemoveAdapter = removeAdapter;
            removeList.setAdapter(removeAdapter);
            addAdapter = new GridSpinnerAdapter<>(this, R.layout.list_item_click_add, R.id.text, hiddenNames);
            this.wantedRearAddAdapter = addAdapter;
        } else {
            this.rearRemoveAdapter = removeAdapter;
            removeList.setAdapter(removeAdapter);
            addAdapter = new GridSpinnerAdapter<>(this, R.layout.list_item_click_add, R.id.text, hiddenNames);
            this.rearAddAdapter = addAdapter;
        }
        // The listeners on the shown list get 0 and those on the hidden list get 1, along with the
        // section's front and wanted flags.
        addList.setAdapter(addAdapter);
        removeList.setRemoveListener(new FieldRemoveListener(this, front, wanted, 0));
        removeList.setDropListener(new FieldDropListener(this, front, wanted, 0));
        addList.setRemoveListener(new FieldRemoveListener(this, front, wanted, 1));
        addList.setDropListener(new FieldDropListener(this, front, wanted, 1));
    }

    /**
     * Takes the title string id from column 0 of TABS, not a view id.
     */
    public void showSection(int titleId) {
        for (int[] tab : TABS) {
            // Only the tab whose title matches is shown and checked.
            findViewById(tab[1]).setVisibility(titleId == tab[0] ? View.VISIBLE : View.GONE);
            ((MyTabButton) findViewById(tab[2])).setChecked(titleId == tab[0]);
        }
    }
}
