/*
 * Lets the user map Colnect catalogue values to Pocket attributes for one of three categories
 * (postal service, print type, border) and stores the mapping in the shared ColnectCache maps.
 * onCreate builds two parallel lists, one attribute list and one value list per category label.
 * reloadRows then fills a table with a header row and one row per cached mapping through addRow.
 * Each row holds a Pocket spinner, a Colnect spinner and a delete button, and the save handler
 * reads them back by those child positions. Touch-down flags let selection callbacks tell user
 * choices from selections made in code, so only user edits enable save. Saving hands storage to a
 * ColnectConfigTask on the shared executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.result.AppContext;
import app.result.BaseActivity;

import app.colnect.ColnectCache;

import app.actions.CatalogSource;
import app.actions.Action;
import app.actions.ActionClickListener;
import app.actions.AppUtils;
import app.storage.DataStore;
import app.actions.CachedList;
import app.actions.DialogClickListener;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Attribute;

import app.ui.tasks.ColnectConfigTask;

/**
 * Schermata per la configurazione delle associazioni con Colnect.
 */
public class MascheraDialogConfigColnect extends BaseActivity
        implements View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {

    /**
     * Position the category spinner selects when the screen opens, and the starting value of
     * selectedAttribute.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Entry i holds the Pocket attributes offered for category position i, in step with valueLists
     * and the category spinner labels. Both lists stay empty when Colnect is unavailable.
     */
    public final List<List<Attribute>> attributeLists = new ArrayList<List<Attribute>>();
    /**
     * Colnect values for each category position, in the same order as attributeLists. Its size is
     * what addRow and the add-all handler check to know whether any category exists.
     */
    public final List<List<String>> valueLists = new ArrayList<List<String>>();
    public MyButton saveButton;
    public EditText accountField;
    public MySpinner attributeSpinner;
    public TableLayout tableLayout;
    /**
     * Row whose delete button was last pressed. It is set before the confirmation dialog opens so
     * the dialog listeners can reach it.
     */
    public TableRow pendingRow = null;
    /**
     * Set on touch down of any row's Pocket spinner and cleared by the next selection callback, so
     * only a user-driven choice enables save. One flag is shared by every row.
     */
    public boolean pocketSpinnerTouched;
    public boolean colnectSpinnerTouched;
    /**
     * Same guard for the category spinner. onItemSelected checks it before offering to rebuild the
     * table.
     */
    public boolean attributeTouched;
    /**
     * Category position whose rows the table currently shows. reloadRows copies it from the
     * spinner, and addRow and the save handler read it.
     */
    public int selectedAttribute = DEFAULT_INDEX;


    /**
     * Aggiunge una riga che associa un attributo Pocket a un valore Colnect.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final TableRow addRow(int selectedId, String selectedItem) {
        // With no categories there is nothing to offer, so no row is built. The null result tells
        // the add handler not to enable save.
        if (valueLists.size() == 0) {
            return null;
        }

        // Children go in a fixed order: the Pocket spinner at 0, the Colnect spinner at 1 and the
        // delete button at 2. The save and add-all handlers read rows by these positions.
        final TableRow result = newTableRow();
        final List<Attribute> pocketAttributes = attributeLists.get(selectedAttribute);
        int index;

        final MySpinner pocketSpinner = new MySpinner(this);
        final GridSpinnerAdapter pocketAdapter =
                new GridSpinnerAdapter(this,
                                       R.layout.spinner_big_layout,
                                       pocketAttributes);
        pocketSpinner.setAdapter(pocketAdapter);
        // A selectedId of 0 means a new row, so the first attribute is chosen. Otherwise a
        // backward scan selects the attribute with that id; if none matches, the spinner keeps its
        // default selection.
        if (selectedId != 0) {
            for (index = pocketAttributes.size() - 1; index >= 0; index--) {
                if (pocketAttributes.get(index).id == selectedId) {
                    pocketSpinner.setSelection(index);
                    break;
                }
            }
        } else {
            pocketSpinner.setSelection(0);
        }
        result.addView(pocketSpinner);

        // onTouchDown checks this tag, not a view id, to know that a row's Pocket spinner was
        // pressed.
        pocketSpinner.setTag("SPINNER_POCKET");
        pocketSpinner.setOnTouchListener(this);
        pocketSpinner.setOnTouchDownListener(this);
        pocketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int position, final long id) {
                // Selections set in code arrive with the flag false and are ignored. A user touch
                // sets the flag, and clearing it after one callback stops later code-driven
                // selections from enabling save.
                if (!pocketSpinnerTouched) {
                    return;
                }

                pocketSpinnerTouched = false;
                AppUtils.setEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                if (!pocketSpinnerTouched) {
                    return;
                }

                pocketSpinnerTouched = false;
                AppUtils.setEnabled(saveButton, true);
            }
        });
        pocketSpinner.setGravity(Gravity.CENTER);

        final List<String> colnectValues = valueLists.get(selectedAttribute);
        final MySpinner colnectSpinner = new MySpinner(this);
        final GridSpinnerAdapter colnectAdapter =
                new GridSpinnerAdapter(this,
                                       R.layout.spinner_big_layout,
                                       colnectValues);
        colnectSpinner.setAdapter(colnectAdapter);
        // index starts at 0, so a null selectedItem selects the first value. With a value, the
        // backward scan stops at its position or ends at -1. Example: with values [A, B, C], "B"
        // gives 1 and "Z" gives -1, so no selection is made.
        index = 0;
        if (selectedItem != null) {
            for (index = colnectValues.size() - 1; index >= 0; index--) {
                if (colnectValues.get(index).equals(selectedItem)) {
                    break;
                }
            }
        }
        // un valore non trovato lascia la selezione predefinita
        if (index >= 0) {
            colnectSpinner.setSelection(index);
        }
        result.addView(colnectSpinner);

        colnectSpinner.setTag("SPINNER_COLNECT");
        colnectSpinner.setOnTouchListener(this);
        colnectSpinner.setOnTouchDownListener(this);
        colnectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int position, final long id) {
                if (!colnectSpinnerTouched) {
                    return;
                }

                colnectSpinnerTouched = false;
                AppUtils.setEnabled(saveButton, true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                if (!colnectSpinnerTouched) {
                    return;
                }

                colnectSpinnerTouched = false;
                AppUtils.setEnabled(saveButton, true);
            }
        });
        colnectSpinner.setGravity(Gravity.CENTER);

        // The delete button carries the DEL_BUTTON tag, which onClick matches to open the delete
        // confirmation.
        result.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, this, "DEL_BUTTON", R.string.remove));

        // The row is appended after the header and any existing rows.
        tableLayout.addView(result, AppUtils.rowLayoutParams);

        return result;
    }

    @Override
    public void afterTextChanged(final Editable text) {
    }

    @Override
    public void beforeTextChanged(final CharSequence text,
                                  final int start,
                                  final int count,
                                  final int after) {
    }

    /**
     * Metodo invocato alla creazione della schermata.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initLayout(savedInstanceState, R.string.help_config_colnect, R.layout.maschera_dialog_config_colnect, false);

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        final MyButton addButton = findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        final MyButton addAllButton = findViewById(R.id.btnAddAll);
        addAllButton.setOnClickListener(this);

        accountField = findViewById(R.id.txtColnectAccount);
        // The account field starts from the cached account. The text watcher enables save on any
        // edit through onTextChanged.
        accountField.setText(CachedList.colnectAccount);
        accountField.addTextChangedListener(this);
        tableLayout = findViewById(R.id.tableAttributi);

        attributeSpinner = findViewById(R.id.cboAttributi);
        attributeSpinner.setOnItemSelectedListener(this);
        attributeSpinner.setOnTouchListener(this);
        attributeSpinner.setOnTouchDownListener(this);

        // lists
        final List<String> labels = new ArrayList<String>();
        // Categories are listed only when Colnect is available. Their order here (postal service,
        // print type, border) must match categoryFor, which maps positions 0, 1 and 2 to pages 4,
        // 3 and 1.
        if (AppContext.colnectAvailable) {
            labels.add(getResources().getString(R.string.postal_service));
            attributeLists.add(AppContext.data.getByPage(4));
            // A missing value list counts as empty, so valueLists stays in step with the labels.
            List<String> list = CatalogSource.postalServiceValues;
            valueLists.add(list != null ? list : new ArrayList<String>());

            labels.add(getResources().getString(R.string.print_type));
            attributeLists.add(AppContext.data.getByPage(3));
            list = CatalogSource.printTypeValues;
            valueLists.add(list != null ? list : new ArrayList<String>());

            labels.add(getResources().getString(R.string.border));
            attributeLists.add(AppContext.data.getByPage(1));
            list = CatalogSource.borderValues;
            valueLists.add(list != null ? list : new ArrayList<String>());
        }
        final GridSpinnerAdapter adapter = new GridSpinnerAdapter(this,
                                                                  R.layout.spinner_big_layout,
                                                                  labels);
        attributeSpinner.setAdapter(adapter);
        attributeSpinner.setSelection(DEFAULT_INDEX);

        // Without categories, the add buttons, category spinner and table are hidden, while the
        // account field and the save and cancel buttons stay.
        addButton.setVisibility(labels.size() == 0 ? View.GONE : View.VISIBLE);
        addAllButton.setVisibility(labels.size() == 0 ? View.GONE : View.VISIBLE);
        attributeSpinner.setVisibility(labels.size() == 0 ? View.GONE : View.VISIBLE);
        tableLayout.setVisibility(labels.size() == 0 ? View.GONE : View.VISIBLE);

        // Fills the table for the default category. This also disables save, since nothing has
        // been edited yet.
        reloadRows();
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent,
                               final View view,
                               final int position,
                               final long id) {
        // Only a category change the user touched is acted on. Action receives whether save is
        // enabled, meaning there are unsaved edits. Confirming rebuilds the table for the new
        // category, and cancelling puts the spinner back on the category still shown.
        if (parent.getId() == R.id.cboAttributi) {
            if (!attributeTouched) {
                return;
            }

            attributeTouched = false;
            new Action(this) {
                @Override
                public void onConfirm() {
                    reloadRows();
                }

                @Override
                public void onCancel() {
                    attributeSpinner.setSelection(selectedAttribute);
                }
            }.execute(saveButton.isEnabled());
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUserAction) {
        // Any progress change enables save unless the collection settings are read-only.
        AppUtils.setEnabled(saveButton, !CollectionSettings.isReadOnly());
    }

    /**
     * Ricarica e reimposta il contenuto della tabella di attributi.
     */
    public final void reloadRows() {
        // The header row is always child 0, which is why the save and add-all loops start at index
        // 1.
        tableLayout.removeAllViews();
        tableLayout.addView(createHeaderRow(new String[]{
                "Pocket", "Colnect", getString(R.string.delete)
        }, 0, this), AppUtils.rowLayoutParams);
        selectedAttribute = attributeSpinner.getSelectedItemPosition();

        Map<String, Integer> labelMap = null;
        // Example: category position 1 gives category 3, so rows come from
        // ColnectCache.printTypeMap. Category 0 leaves labelMap null, and the table shows only the
        // header.
        switch (categoryFor(selectedAttribute)) {
            case 1:
                labelMap = ColnectCache.borderMap;
                break;
            case 3:
                labelMap = ColnectCache.printTypeMap;
                break;
            case 4:
                labelMap = ColnectCache.postalServiceMap;
                break;
        }
        if (labelMap != null) {
            // Each cached entry maps a Colnect label to a Pocket attribute id and becomes one row,
            // and entries with a null id are skipped. Row order follows the map's key iteration
            // order.
            for (final String label : labelMap.keySet()) {
                final Integer id = labelMap.get(label);
                if (id != null) {
                    addRow(id, label);
                }
            }
        }

        // The table now matches the cache, so there is nothing to save yet.
        AppUtils.setEnabled(saveButton, false);
    }

    /**
     * Restituisce la categoria di attributi associata alla voce selezionata.
     */
    public final int categoryFor(final int position) {
        // Returns the attribute page for a category position, matching the getByPage calls in
        // onCreate: 0 gives 4 (postal service), 1 gives 3 (print type) and 2 gives 1 (border). Any
        // other position, or no Colnect at all, gives 0, which neither reloadRows nor save maps to
        // a cache.
        if (!AppContext.colnectAvailable) {
            return 0;
        }
        switch (position) {
            case 0:
                return 4;
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void onClick(final View origin) {
        if (origin.getId() == R.id.btnSave) {
            // crea mappa temporanea e aggiorna attributi
            final Map<String, Integer> labelMap = new HashMap<String, Integer>();
            // Keys are Colnect values, so when two rows pick the same Colnect value, the later
            // row's Pocket attribute wins.
            for (int index = 1; index < tableLayout.getChildCount(); index++) {
                final TableRow tableRow = (TableRow) tableLayout.getChildAt(index);
                final MySpinner colnectSpinner = (MySpinner) tableRow.getChildAt(1);
                final MySpinner pocketSpinner = (MySpinner) tableRow.getChildAt(0);
                final Attribute attribute = (Attribute) pocketSpinner.getSelectedItem();
                labelMap.put((String) colnectSpinner.getSelectedItem(), attribute.id);
            }
            final int category = categoryFor(selectedAttribute);
            final String account = AppUtils.getText(accountField);
            Map<String, Integer> target = null;
            // The map for the shown category is created on first use, then cleared and refilled,
            // so rows deleted from the table also leave the cache. The account is copied only when
            // a category matched.
            switch (category) {
                case 1:
                    if (ColnectCache.borderMap == null) {
                        ColnectCache.borderMap = new HashMap<String, Integer>();
                    }
                    target = ColnectCache.borderMap;
                    break;
                case 3:
                    if (ColnectCache.printTypeMap == null) {
                        ColnectCache.printTypeMap = new HashMap<String, Integer>();
                    }
                    target = ColnectCache.printTypeMap;
                    break;
                case 4:
                    if (ColnectCache.postalServiceMap == null) {
                        ColnectCache.postalServiceMap = new HashMap<String, Integer>();
                    }
                    target = ColnectCache.postalServiceMap;
                    break;
            }
            if (target != null) {
                target.clear();
                target.putAll(labelMap);
                CachedList.colnectAccount = account;
            }

             // Memorizza asincronamente
            AppContext.executors.executor.execute(new ColnectConfigTask(this, 0));

        } else if (origin.getId() == R.id.btnAdd) {
            // addRow(0, null) selects the first attribute and the first value. Save is enabled
            // only if a row was actually built.
            final TableRow newRow = addRow(0, null);
            if (newRow != null) {
                AppUtils.setEnabled(saveButton, true);
            }

        } else if (origin.getId() == R.id.btnAddAll) {
            // For each value of the shown category that no row's Colnect spinner has chosen yet, a
            // row preselecting it is added. Example: with values [A, B, C] and one row on B, rows
            // for A and C are added, and pressing again adds nothing.
            if (valueLists.size() > 0) {
                for (final String value : valueLists.get(selectedAttribute)) {
                    boolean found = false;
                    for (int index = 1; index < tableLayout.getChildCount(); index++) {
                        final TableRow tableRow = (TableRow) tableLayout.getChildAt(index);
                        final MySpinner colnectSpinner = (MySpinner) tableRow.getChildAt(1);
                        if (colnectSpinner.getSelectedItem().equals(value)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        addRow(0, value);
                        AppUtils.setEnabled(saveButton, true);
                    }
                }
            }

        } else if (origin.getId() == R.id.btnCancel) {
            // Action receives whether save is enabled, and confirming closes the screen.
            new Action(this) {
                @Override
                public void onConfirm() {
                    MascheraDialogConfigColnect.this.finish();
                }
            }.execute(saveButton.isEnabled());

        } else if (origin.getTag().toString().equals("DEL_BUTTON")) {
            // The delete button's parent is its row. The row is kept in pendingRow while the
            // yes/no dialog waits for an answer, and the dialog cannot be dismissed without one.
            pendingRow = (TableRow) origin.getParent();
            final AlertDialog dialog =
                    new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item)
                                                 .setCancelable(false)
                                                 .setPositiveButton(getString(R.string.yes), new DialogClickListener(this))
                                                 .setNegativeButton(getString(R.string.no), new ActionClickListener(this))
                                                 .create();
            dialog.show();
        }
    }


    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // Any edit to the account text enables save unless the settings are read-only.
        AppUtils.setEnabled(saveButton, !CollectionSettings.isReadOnly());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // Finger-up performs the view's click. Returning false lets the spinner still handle the
        // touch itself.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return false;
    }

    @Override
    public void onTouchDown(final View view) {
        // Records which spinner the user pressed before its selection callback runs: the category
        // spinner by id, row spinners by tag. The matching onItemSelected consumes the flag.
        if (view.getId() == R.id.cboAttributi) {
            attributeTouched = true;
        } else if ("SPINNER_POCKET".equals(view.getTag())) {
            pocketSpinnerTouched = true;
        } else if ("SPINNER_COLNECT".equals(view.getTag())) {
            colnectSpinnerTouched = true;
        }
    }

    @Override
    public boolean isSaveEnabled() {
        // Save being enabled is what this screen reports as having unsaved edits.
        return saveButton.isEnabled();
    }

    @Override
    public void updateSaveState(final boolean enableSaving) {
        // Save is enabled only when asked and the collection settings are not read-only.
        AppUtils.setEnabled(saveButton, enableSaving && !CollectionSettings.isReadOnly());
    }

}
