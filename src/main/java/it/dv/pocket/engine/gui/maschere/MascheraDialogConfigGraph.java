/*
 * Edits chart preferences: a font size on a discrete seek bar, six colours picked through colour
 * buttons, and check boxes for flags and animation. onCreate loads them from
 * CollectionSettings.getValues(). It keeps each colour in an int field, shows it as that button's
 * background, and starts with save disabled. Edits enable save unless the settings are read-only.
 * Save and restore-defaults both run an ArgumentDispatchRunnable on the shared executor, while
 * cancel asks through Action before closing.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.result.AppContext;
import app.result.BaseActivity;

import app.dialogs.ColorPicker;

import app.actions.Action;
import app.actions.AppUtils;
import app.actions.CollectionSettings;

import app.dispatch.ArgumentDispatchRunnable;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import app.ui.tasks.ColorPickerListener;

/**
 * Schermata di impostazione delle preferenze del grafico.
 */
public class MascheraDialogConfigGraph extends BaseActivity
        implements View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {

    public static final int DEFAULT_VALUE = 0;
    public MyCheckBox animationCheckBox;
    public MyButton saveButton;
    public MyButton crColorButton;
    public MyButton odColorButton;
    public MyButton niColorButton;
    public MyButton prColorButton;
    public MyButton avColorButton;
    public MyButton bkColorButton;
    public DiscreteSeekBar fontSeekBar;
    public MyCheckBox flagsCheckBox;
    /**
     * Current colours shown on the six buttons, loaded from values 1 to 6. Each one is the
     * starting colour of the picker opened by its button.
     */
    public int crColor;
    public int odColor;
    public int niColor;
    public int prColor;
    public int avColor;
    public int bkColor;


    @Override
    public void onClick(final View origin) {
        // Save and default are both run on the executor by ArgumentDispatchRunnable, which receives the
        // clicked view to tell them apart.
        if (origin.getId() == R.id.btnSave ||
            origin.getId() == R.id.btnDefault) {
            AppContext.executors.executor.execute(
                          new ArgumentDispatchRunnable(this, origin));

        } else if (origin.getId() == R.id.btnCancel) {
            // Action receives whether save is enabled, and confirming closes the screen.
            new Action(this) {
                @Override
                public void onConfirm() {
                    MascheraDialogConfigGraph.this.finish();
                }
            }.execute(saveButton.isEnabled());

        } else if ("tagColore".equals(origin.getTag())) {
            // The picker opens on the pressed button's colour. The -1 stays only if the id matches
            // none of the six buttons. The listener gets the button id so it knows which colour
            // the choice belongs to.
            final int id = origin.getId();
            int color = -1;

            try {
                if (id == R.id.btnColCr) {
                    color = crColor;
                } else if (id == R.id.btnColNI) {
                    color = niColor;
                } else if (id == R.id.btnColOD) {
                    color = odColor;
                } else if (id == R.id.btnColPr) {
                    color = prColor;
                } else if (id == R.id.btnColAv) {
                    color = avColor;
                } else if (id == R.id.btnColBk) {
                    color = bkColor;
                }
            } catch (final Exception e) {
            }
            final ColorPicker picker =
                    new ColorPicker(this, color,
                                    new ColorPickerListener(this, id), false, null);
            picker.dialog.show();

        } else {
            // Any other click, such as the check boxes, re-evaluates save: it is enabled unless
            // CollectionSettings.isReadOnly() returns true.
            AppUtils.setEnabled(saveButton, !CollectionSettings.isReadOnly());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.string.help_dialog_config_graph, R.layout.maschera_dialog_config_graph, false);

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnDefault).setOnClickListener(this);
        crColorButton = findViewById(R.id.btnColCr);
        crColorButton.setOnClickListener(this);
        niColorButton = findViewById(R.id.btnColNI);
        niColorButton.setOnClickListener(this);
        odColorButton = findViewById(R.id.btnColOD);
        odColorButton.setOnClickListener(this);
        prColorButton = findViewById(R.id.btnColPr);
        prColorButton.setOnClickListener(this);
        avColorButton = findViewById(R.id.btnColAv);
        avColorButton.setOnClickListener(this);
        bkColorButton = findViewById(R.id.btnColBk);
        bkColorButton.setOnClickListener(this);
        flagsCheckBox = findViewById(R.id.chkShowFlags);
        flagsCheckBox.setOnClickListener(this);
        animationCheckBox = findViewById(R.id.chkShowAnimation);
        animationCheckBox.setOnClickListener(this);

        // 0: font, 1-6: colori, 7: bandiere, 8: animazione
        final int[] values = CollectionSettings.getValues();
        fontSeekBar = findViewById(R.id.txtFont);
        // The stored font value is set before the listener is attached, so this initial progress
        // does not enable save.
        fontSeekBar.setProgress(values[0]);
        fontSeekBar.setOnProgressChangeListener(this);
        crColor = values[1];
        crColorButton.setBackgroundColor(crColor);
        niColor = values[2];
        niColorButton.setBackgroundColor(niColor);
        odColor = values[3];
        odColorButton.setBackgroundColor(odColor);
        prColor = values[4];
        prColorButton.setBackgroundColor(prColor);
        avColor = values[5];
        avColorButton.setBackgroundColor(avColor);
        bkColor = values[6];
        bkColorButton.setBackgroundColor(bkColor);
        // Entries 7 and 8 may be absent. A shorter array, or any value other than 1, leaves the
        // box unchecked.
        flagsCheckBox.setChecked(values.length > 7 &&
                values[7] == 1);
        animationCheckBox.setChecked(values.length > 8 &&
                values[8] == 1);

        // Save starts disabled because the screen shows stored values, and the soft keyboard is
        // kept hidden.
        AppUtils.setEnabled(saveButton, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStartTrackingTouch(final DiscreteSeekBar ignored) {
    }

    @Override
    public void onProgressChanged(final DiscreteSeekBar ignored,
                                  final int progress,
                                  final boolean fromUserAction) {
        // Moving the font bar enables save unless the settings are read-only.
        AppUtils.setEnabled(saveButton, !CollectionSettings.isReadOnly());
    }

    @Override
    public void onStopTrackingTouch(final DiscreteSeekBar ignored) {
    }

    @Override
    public boolean isSaveEnabled() {
        // Save being enabled is what this screen reports as having unsaved edits.
        return saveButton.isEnabled();
    }

    @Override
    public void updateSaveState(final boolean enableSaving) {
        // Save stays disabled while CollectionSettings reports default values, even when enableSaving is
        // true.
        AppUtils.setEnabled(saveButton, enableSaving && !CollectionSettings.isReadOnly());
    }
}
