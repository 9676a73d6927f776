package tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import app.actions.ActionClickListener;
import app.actions.AppUtils;
import app.actions.DialogClickListener;
import app.model.Coin;
import app.result.DialogUtils;
import app.ui.tasks.FilterDialog;
import app.ui.tasks.PageActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import results.ScreenHandle;

/**
 * The bulk change of a list of items: the table of the items and the insert form, whose filled
 * fields are copied onto every item (BulkSaveTask) after a confirm; or all items are deleted
 * (BulkDeleteTask). The subclass builds the form and adds the fields of its collection type.
 */
public abstract class MascheraAzioniMassive extends PageActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher, MyDateEditText.DateListener {

    public MyButton updateButton, deleteButton;
    public ScrollView insertBody;
    /** Enabled again when a picker returns (ResultDispatcher kind 15): a picked value is a change to apply. */
    public View formContainer;
    public MySpinner periodSpinner, raritySpinner, typeSpinner;
    public MyEditText valueText, kmText, priceText, purchasePriceText, notesText, valuationText, variantText,
            templateIdText, copiesText, mintageText;
    public MyYearEditText yearText;
    public AutoCompleteTextView mintText;
    public MyEditText[] customEdits;
    public MyDateEditText insertDateText;
    public MyCheckButton anomalousCheck, fcCheck, authenticCheck;
    public MyTextButton mapCodeButton;
    /** The items to change. */
    public List<Coin> coins;
    public ScreenHandle<Intent> yearLauncher, typologyLauncher;

    /** Clears the fields of the subclass. */
    public abstract void clearFields();

    /** Copies the filled fields of the subclass onto an item. */
    public abstract void applyFormToCoin(Coin coin);

    /**
     * Shows the items in the table, if any were passed (else the Filter's result), and the form. The tasks
     * read the form under the names of PageActivity; the fields this form does not have are given empty
     * views, which change nothing.
     */
    public void loadCoinList() {
        returnTarget = coins;
        saveButton = formContainer = panel = updateButton;
        removeButton = deleteButton;
        nationSpinner = periodSpinner;
        valueField = valueText;
        yearField = yearText;
        priceField = priceText;
        mintField = mintText;
        notesField = notesText;
        dateField = insertDateText;
        extraFields = customEdits;
        Spinner none = new Spinner(this);
        none.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{""}));
        statusSpinner = conditionSpinner = none;
        TextView blank = new TextView(this);
        idField = nameField = weightField = diameterField = commentField = quantityField = noteField = blank;
        // The map code picked on the maps (request 107, "codice") is the code field.
        codeField = mapCodeButton;
        emptyView = blank;
        insertBody.setVisibility(View.VISIBLE);
        if (coins != null) applySearch();
    }

    /** The fields of the insert form that BulkSaveTask does not copy; then those of the subclass. */
    @Override
    public void saveCoin(Coin coin) {
        if (AppUtils.getText(kmText).length() > 0) coin.km = AppUtils.getText(kmText);
        if (AppUtils.getText(purchasePriceText).length() > 0) coin.purchasePrice = parse(purchasePriceText);
        if (AppUtils.getText(valuationText).length() > 0) coin.valuation = parse(valuationText);
        if (AppUtils.getText(variantText).length() > 0) coin.variety = AppUtils.getText(variantText);
        if (AppUtils.getText(templateIdText).length() > 0) coin.idForTemplate = AppUtils.getText(templateIdText);
        if (AppUtils.getText(copiesText).length() > 0) coin.copies = (int) parse(copiesText);
        if (AppUtils.getText(mintageText).length() > 0) coin.mintage = (long) parse(mintageText);
        if (AppUtils.getText(mapCodeButton).length() > 0) coin.catalogCode = coin.mapCode = AppUtils.getText(mapCodeButton);
        if (raritySpinner.getSelectedItemPosition() > 0) coin.rarity = raritySpinner.getSelectedItemPosition();
        if (typeSpinner.getSelectedItemPosition() > 0) coin.typeIndex = typeSpinner.getSelectedItemPosition();
        applyFormToCoin(coin);
    }

    private static double parse(TextView field) {
        try {
            return Double.parseDouble(AppUtils.getText(field).replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAggiorna) {
            new AlertDialog.Builder(this).setMessage(R.string.massive_updates)
                    .setPositiveButton(R.string.ok, new ActionClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.id.btnDelete) {
            new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item)
                    .setPositiveButton(R.string.ok, new DialogClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.id.btnClear) {
            for (TextView t : new TextView[]{valueText, kmText, priceText, purchasePriceText, notesText, valuationText,
                    variantText, templateIdText, copiesText, mintageText, yearText, mintText, insertDateText, mapCodeButton}) {
                t.setText("");
            }
            for (MyEditText t : customEdits) {
                t.setText("");
            }
            for (Spinner s : new Spinner[]{periodSpinner, currencySpinner, gradeSpinner, raritySpinner, typeSpinner}) {
                s.setSelection(0);
            }
            clearFields();
        } else if (id == R.id.btnFiltra) {
            FilterDialog.show(this, yearLauncher, false, searchCriteria);
        } else if (id == R.id.btnClose) {
            finish();
        } else if (v == insertDateText) {
            // The date selection answers "nuovaData" into dateField (ActivityResultHandler type 2, request 110).
            MascheraDialogData.open(this, yearLauncher, false);
        } else if (id == R.id.btnSet) {
            // The sets the items are to be in (request 111: ActivityResultHandler type 2, selectedCatalogs).
            MascheraDialogSet.open(this, yearLauncher, selectedCatalogs, selectedNation == null ? null : selectedNation.code,
                    null, 1, 111);
        } else if (v == mapCodeButton) {
            MascheraMappa.pick(this, yearLauncher, AppUtils.getText(mapCodeButton));
        } else if (id == R.id.btnDlgAnno) {
            DialogUtils.pickYear(this, yearText);
        } else if (id == R.id.btnNote) {
            DialogUtils.editNotes(this, notesText);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            AppUtils.setEnabled(updateButton, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDateChanged(MyDateEditText field, Date date) {
        AppUtils.setEnabled(updateButton, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        AppUtils.setEnabled(updateButton, true);
    }
}
