/*
 * Runs the filter dialog, whose form fields are read into a SearchCriteria for a search. onCreate
 * binds each widget from the layout and registers this activity as its click, selection or touch
 * listener. It also hides many rows unless the launching intent carries extras with forWanted
 * false. buildCriteria reads the widgets into a SearchCriteria, isFilterEmpty tells whether any
 * filter is set, and loadCriteria and clearFields handle the weight, diameter and typology state
 * kept here. Touching a weight or diameter operator spinner raises a pending flag, and the next
 * selection on that spinner uses it to move focus into the matching text field.
 */
package it.dv.pocket.stamps.engine.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;

import java.util.ArrayList;
import java.util.List;

import app.result.ActivityResultHandler;
import app.result.AppContext;

import app.actions.ActivitySetup;
import app.actions.AppUtils;
import app.actions.CoinDetailRenderer;
import app.actions.CountryLookup;
import app.actions.ChoiceSpinnerAdapter;
import app.actions.GridSpinnerAdapter;

import app.callback.TypologyResultHandler;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.stream.ActivityLauncher;

import app.model.Period;
import model.Region;

import app.ui.tasks.FilterDialog;

import app.search.SearchCriteria;
import app.search.ValueItem;

public class MascheraDialogFiltro extends FilterDialog {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Operator spinners for weight and diameter, filled from the stamps engine filter_operators
     * array; buildCriteria passes their selected positions as operator indices.
     */
    public MySpinner weightOperator, diameterOperator;
    public EditText weightField, diameterField;
    /**
     * Typology ids picked in MascheraDialogTipologica; null until clearFields or loadCriteria sets
     * it, and isFilterEmpty treats null and empty alike.
     */
    public List<Integer> selectedTypes;
    /**
     * Set by onOperatorTouched and reset by onOperatorSelected, so focus moves into a field only
     * when a selection follows a touch on that same spinner.
     */
    public boolean weightFocusPending = false, diameterFocusPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Ids come from two R classes: the imported engine R for widgets shared with other
        // dialogs, and the fully qualified stamps engine R for this layout and the weight,
        // diameter and typology widgets.
        initLayout(savedInstanceState, R.string.help_dialog_filter,
                it.dv.pocket.stamps.engine.R.layout.maschera_dialog_filtro, false);

        // forWanted is true only when extras exist and hold forWanted true. With no extras it is
        // false, yet the check below still hides the rows in that case.
        forWanted = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("forWanted");

        searchSpinner = findViewById(R.id.cboRicerche);
        searchSpinner.setOnItemSelectedListener(this);
        searchSpinner.setOnTouchListener(this);
        nationButton = findViewById(R.id.cboNazione);
        nationButton.setOnClickListener(this);
        nationSpinner = findViewById(R.id.cboRegione);
        gradeSpinner = findViewById(R.id.cboGrado);
        // The grade, type and rarity spinners are built from the same
        // CoinDetailRenderer.choiceListIds and differ only in the index passed (0, 2 and 1).
        gradeSpinner.setAdapter(new ChoiceSpinnerAdapter(this, 0, CoinDetailRenderer.choiceListIds, false));
        typeSpinner = findViewById(R.id.cboType);
        typeSpinner.setAdapter(new ChoiceSpinnerAdapter(this, 2, CoinDetailRenderer.choiceListIds, false));
        raritySpinner = findViewById(R.id.cboRarita);
        raritySpinner.setAdapter(new ChoiceSpinnerAdapter(this, 1, CoinDetailRenderer.choiceListIds, false));
        priceOperatorSpinner = findViewById(R.id.cboOpPrezzo);
        priceOperatorSpinner.setOnItemSelectedListener(this);
        // The price and year operator positions go straight into buildCriteria, next to the value
        // spinners they qualify.
        priceOperatorSpinner.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.filter_operators)));
        priceOperatorSpinner.setOnTouchListener(this);
        yearOperatorSpinner = findViewById(R.id.cboOpAnno);
        yearOperatorSpinner.setOnItemSelectedListener(this);
        yearOperatorSpinner.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.filter_operators)));
        yearOperatorSpinner.setOnTouchListener(this);
        // The date selection's answer (request 110) is written into dateEdit.
        lastCoinsButton = dateEdit = findViewById(R.id.txtLastCoins);
        lastCoinsButton.setOnClickListener(this);
        historicNationsCheck = findViewById(R.id.chkNazioniStoriche);
        findViewById(R.id.btnSet).setOnClickListener(this);
        findViewById(R.id.btnGroup).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnSalva).setOnClickListener(this);
        deleteButton = findViewById(R.id.btnElimina);
        deleteButton.setOnClickListener(this);
        valueField = findViewById(R.id.txtValore);
        currencyField = findViewById(R.id.txtValuta);
        yearSpinner = findViewById(R.id.cboAnno);
        priceSpinner = findViewById(R.id.cboPrezzo);

        // The period spinner starts with a single default Period at position 0; isFilterEmpty
        // reads position 0 as no period, and buildCriteria casts the selected item to Period to
        // read its code.
        List<Period> periods = new ArrayList<>();
        periods.add(new Period());
        periodSpinner = findViewById(R.id.cboPeriodo);
        periodSpinner.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, periods));
        kmField = findViewById(R.id.txtKm);
        mintField = findViewById(R.id.txtZecca);
        noteField = findViewById(R.id.txtNote);
        noteField.setFilters(noteFilters);
        niButton = findViewById(R.id.btnNI);
        niButton.setOnClickListener(this);
        scButton = findViewById(R.id.btnSC);
        scButton.setOnClickListener(this);
        odButton = findViewById(R.id.btnOD);
        odButton.setOnClickListener(this);
        anomalousButton = findViewById(R.id.btnAnomala);
        anomalousButton.setOnClickListener(this);
        authenticButton = findViewById(R.id.btnAutentica);
        authenticButton.setOnClickListener(this);
        volumeSpinner = findViewById(R.id.cboVolume);
        volumeSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnTouchListener(this);
        pageSpinner = findViewById(R.id.cboPagina);
        pageSpinner.setOnItemSelectedListener(this);
        // Used by customOnClick to open the date dialog when lastCoinsButton is clicked.
        resultLauncher = registerForResult(new StartActivityForResult(), new ActivityResultHandler(this));
        weightOperator = findViewById(it.dv.pocket.stamps.engine.R.id.cboOpPeso);
        weightOperator.setOnItemSelectedListener(this);
        weightOperator.setAdapter(new GridSpinnerAdapter(this, it.dv.pocket.stamps.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.stamps.engine.R.array.filter_operators)));
        diameterOperator = findViewById(it.dv.pocket.stamps.engine.R.id.cboOpDiametro);
        diameterOperator.setOnItemSelectedListener(this);
        diameterOperator.setAdapter(new GridSpinnerAdapter(this, it.dv.pocket.stamps.engine.R.layout.spinner_big_layout, getResources().getStringArray(it.dv.pocket.stamps.engine.R.array.filter_operators)));
        weightOperator.setOnTouchListener(this);
        diameterOperator.setOnTouchListener(this);
        weightField = findViewById(it.dv.pocket.stamps.engine.R.id.txtPeso);
        diameterField = findViewById(it.dv.pocket.stamps.engine.R.id.txtDiametro);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnTipologia).setOnClickListener(this);

        // Rows are hidden when there are no extras or forWanted is true, so the price, period,
        // mint, position, grade, type, rarity, dimension and checkbox filters are offered only
        // when the extras hold forWanted false.
        if (getIntent().getExtras() == null || getIntent().getExtras().getBoolean("forWanted")) {
            findViewById(it.dv.pocket.stamps.engine.R.id.rowNazioniStoriche).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.rowPrezzo).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.PERD).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.MINT).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.POSN).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.POSN_1).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.GRAD).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.TYPI).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.RARY).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.DIMN).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.DIMN_1).setVisibility(View.GONE);
            findViewById(it.dv.pocket.stamps.engine.R.id.rowCheckboxes).setVisibility(View.GONE);
        }

        ActivitySetup.apply(this);
        // Receives the answer of the typology dialog started from customOnClick with request code
        // 104.
        typologyLauncher = registerForResult(new StartActivityForResult(), new TypologyResultHandler(this));
    }

    /**
     * Position 0 on the year, price, volume and page spinners means no choice and becomes -100000.
     * Empty text fields become null, except the note, which is passed as typed. A page selected at
     * position 2 is sent as 3. Weight and diameter go through AppUtils.toStoredValue, and
     * loadCriteria reads them back with convertLength.
     */
    @Override
    public SearchCriteria buildCriteria() {

        // compila la query di ricerca dai dati della maschera
        SearchCriteria searchCriteria = new SearchCriteria(
                nations, yearOperatorSpinner.getSelectedItemPosition(),
                yearSpinner.getSelectedItemPosition() == 0 ? -100000 : Integer.parseInt(((ValueItem) yearSpinner.getSelectedItem()).value),
                AppUtils.getText(lastCoinsButton).length() == 0 ? null : AppUtils.getText(lastCoinsButton),
                priceOperatorSpinner.getSelectedItemPosition(),
                priceSpinner.getSelectedItemPosition() == 0 ? -100000 : Double.parseDouble(((ValueItem) priceSpinner.getSelectedItem()).value),
                weightOperator.getSelectedItemPosition(),
                AppUtils.toStoredValue(parseNumber(weightField).doubleValue()),
                diameterOperator.getSelectedItemPosition(),
                AppUtils.toStoredValue(parseNumber(diameterField).doubleValue()),
                0, 0, scState, niState,
                gradeSpinner.getSelectedItemPosition(),
                AppUtils.getText(kmField).length() == 0 ? null : AppUtils.getText(kmField),
                AppUtils.getText(valueField).length() == 0 ? null : AppUtils.getText(valueField),
                AppUtils.getText(mintField).length() == 0 ? null : AppUtils.getText(mintField),
                0, anomalousState, odState, 0, 0, getSelectedItems(), AppUtils.getText(noteField), selectedTypes,
                ((Period) periodSpinner.getSelectedItem()).code,
                historicNationsCheck.isChecked(),
                authenticState, 0,
                volumeSpinner.getSelectedItemPosition() == 0 ? -100000 : ((app.model.PositionFormatter) volumeSpinner.getSelectedItem()).id,
                pageSpinner.getSelectedItemPosition() == 0 ? -100000 : pageSpinner.getSelectedItemPosition() + 1,
                AppUtils.getText(currencyField).length() == 0 ? null : AppUtils.getText(currencyField),
                typeSpinner.getSelectedItemPosition(),
                raritySpinner.getSelectedItemPosition());
        // A search of this dialog (type 1); an empty form selects the whole collection.
        searchCriteria.filterType = 1;
        searchCriteria.wholeSet = isFilterEmpty();
        // The region chosen among those of the chosen countries (the blank entry narrows nothing).
        if (nationSpinner.getSelectedItem() instanceof Region) {
            // The region's country id is taken from the chosen nations. If several chosen nations
            // list the region, the last one in nations wins. If none does, nationId keeps the
            // value the constructor gave it.
            searchCriteria.region = (Region) nationSpinner.getSelectedItem();
            // A region keeps to its own country: the chosen one whose regions hold it.
            for (String code : nations) {
                // Each code is looked up in the app-wide country index; entry.items holds the
                // regions of that nation and is matched against the selected region with contains.
                CountryLookup.Entry entry = CountryLookup.findNation(code, AppContext.config.countryIndex);
                if (entry.items.contains(searchCriteria.region)) searchCriteria.nationId = entry.nation.id;
            }
        }

        return searchCriteria;
    }

    @Override
    public void loadCriteria(SearchCriteria criteria) {
        // A stored zero shows as an empty field, so it reads back as no filter. Any other value
        // goes through convertLength, the counterpart of the toStoredValue call in buildCriteria.
        weightField.setText(criteria.weight == 0 ? "" : String.valueOf(AppUtils.convertLength(criteria.weight)));
        diameterField.setText(criteria.diameter == 0 ? "" : String.valueOf(AppUtils.convertLength(criteria.diameter)));
        diameterOperator.setSelection(criteria.diameterOperator);
        weightOperator.setSelection(criteria.weightOperator);
        // The list is shared with criteria, not copied, so later changes to selectedTypes also
        // change criteria.typeIds.
        selectedTypes = criteria.typeIds;
    }

    @Override
    public void onOperatorSelected(AdapterView<?> spinner) {
        // The flag is reset after every selection, so only the first selection after a touch moves
        // focus. Touching the weight operator sets weightFocusPending; picking an operator then
        // focuses weightField and clears the flag.
        if (spinner.getId() == it.dv.pocket.stamps.engine.R.id.cboOpPeso) {
            if (weightFocusPending)
                weightField.requestFocus();
            weightFocusPending = false;

        } else if (spinner.getId() == it.dv.pocket.stamps.engine.R.id.cboOpDiametro) {
            if (diameterFocusPending)
                diameterField.requestFocus();
            diameterFocusPending = false;
        }
    }

    @Override
    public void customOnClick(View v) {

        // Mode 4 makes MascheraDialogTipologica list the typology entries under the postal service
        // title, and "listaRicerca" pre-checks the ids already chosen.
        if (v.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia) {
            Bundle extras = new Bundle();
            extras.putInt("tipo", 4);
            // This cast fails at run time unless selectedTypes is an ArrayList or null.
            // clearFields always makes an ArrayList, while loadCriteria keeps whatever list type
            // criteria.typeIds holds.
            extras.putSerializable("listaRicerca", (ArrayList<Integer>) selectedTypes);
            // Request code 104 is sent with the launch; typologyLauncher passes the answer to
            // TypologyResultHandler.
            ActivityLauncher.start(MascheraDialogTipologica.class, extras, this, typologyLauncher, 104);
        } else if (v == lastCoinsButton) {
            // lastCoinsButton and dateEdit are the same view, so the date picked in this dialog
            // shows on the button that opened it.
            MascheraDialogData.open(this, resultLauncher, false);
        }
    }

    @Override
    public void onOperatorTouched(View view) {
        // Only the flag is set here; the focus change waits for the selection that
        // onOperatorSelected handles.
        if (view.getId() == it.dv.pocket.stamps.engine.R.id.cboOpDiametro) {
            diameterFocusPending = true;
        } else if (view.getId() == it.dv.pocket.stamps.engine.R.id.cboOpPeso) {
            weightFocusPending = true;
        }
    }

    @Override
    public void clearFields() {
        weightField.setText("");
        diameterField.setText("");
        diameterOperator.setSelection(0);
        weightOperator.setSelection(0);
        // A fresh list is made instead of clearing the old one, so a list shared with a
        // SearchCriteria through loadCriteria is left intact.
        selectedTypes = new ArrayList<>();
    }

    /**
     * Each check matches an input of buildCriteria: spinner position 0, empty text, zero state or
     * empty selection. The operator spinners and historicNationsCheck are not checked, so changing
     * only those still counts as an empty filter.
     */
    @Override
    public boolean isFilterEmpty() {
        // true when no filter field is set
        return (nations.size() == 0
                && yearSpinner.getSelectedItemPosition() == 0
                && AppUtils.getText(lastCoinsButton).length() == 0
                && priceSpinner.getSelectedItemPosition() == 0
                && AppUtils.getText(weightField).length() == 0
                && AppUtils.getText(diameterField).length() == 0
                && scState == 0
                && niState == 0
                && gradeSpinner.getSelectedItemPosition() == 0
                && typeSpinner.getSelectedItemPosition() == 0
                && raritySpinner.getSelectedItemPosition() == 0
                && AppUtils.getText(kmField).length() == 0
                && AppUtils.getText(valueField).length() == 0
                && AppUtils.getText(currencyField).length() == 0
                && AppUtils.getText(mintField).length() == 0
                && getSelectedItems().isEmpty()
                && anomalousState == 0
                && odState == 0
                && authenticState == 0
                && AppUtils.getText(noteField).length() == 0
                && periodSpinner.getSelectedItemPosition() == 0
                && volumeSpinner.getSelectedItemPosition() == 0
                && pageSpinner.getSelectedItemPosition() == 0
                && (selectedTypes == null
                || selectedTypes.isEmpty())
        );
    }
}
