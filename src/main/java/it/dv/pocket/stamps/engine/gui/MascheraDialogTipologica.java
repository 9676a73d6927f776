/*
 * Shows a checkable table of attributes taken from the cached list chosen by the "tipo" extra,
 * filtered to the nation of the passed coin or of the "nazione" extra. Ids from "listaRicerca"
 * start checked. OK returns the mode and the adapter's checked ids, and Add opens a name prompt
 * handled by NameInputClickListener. Select all and deselect all rewrite checkedIds and refresh
 * the table, and both buttons show only when no coin is passed.
 */
package it.dv.pocket.stamps.engine.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import it.dv.pocket.stamps.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.NationAdapter;

import app.result.BaseActivity;

import app.vellevel.NameInputClickListener;
import app.vellevel.AttributeTableAdapter;

import app.model.Attribute;
import app.model.Coin;

public class MascheraDialogTipologica extends BaseActivity implements View.OnClickListener {

    /**
     * Used when the intent has no extras; it falls into the default case, colourList.
     */
    public static final int DEFAULT_MODE = 0;
    public Coin coin;
    public List<Attribute> allItems, visibleItems;
    /**
     * maxValue is the highest positive id among all items, counting items hidden by the nation
     * filter.
     */
    public int mode, maxValue;
    public NationAdapter nationAdapter;
    public TableFixHeaders table;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        initLayout(savedInstanceState, R.string.help_dialog_tipology, R.layout.maschera_dialog_set,
                false);

        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        findViewById(R.id.btnSelectAll).setOnClickListener(this);
        findViewById(R.id.btnDeselectAll).setOnClickListener(this);
        // Bundle.getInt gives 0 when "tipo" is missing, so extras without it also end in mode 0.
        mode = getIntent().getExtras() == null
                ? DEFAULT_MODE
                : getIntent().getExtras().getInt("tipo");
        int resId = R.string.material;
        // Modes 1 to 4 each pick their own cached list and title. Mode 0, mode 5 and any other
        // value use colourList under the material title.
        switch (mode) {
            case 1:
                allItems = CachedList.borderList;
                resId = R.string.border;
                break;
            case 2:
                allItems = CachedList.watermarkList;
                resId = R.string.watermark;
                break;
            case 3:
                allItems = CachedList.printTypeList;
                resId = R.string.print_type;
                break;
            case 4:
                allItems = CachedList.typologyList;
                resId = R.string.postal_service;
                break;
            default:
                allItems = CachedList.colourList;
        }
        setTitle(getString(resId).toUpperCase(Locale.getDefault()));

        // The coin's nation code takes priority over the "nazione" extra; the extra is read only
        // when there is no coin or the coin has no nation.
        coin = (Coin) getIntent().getSerializableExtra("moneta");
        String nation = coin != null && coin.nation != null
                ? coin.nation.code
                : getIntent().getStringExtra("nazione");
        // A nation made only of spaces becomes null, so every item passes the nation test below.
        if (nation != null && nation.trim().length() == 0)
            nation = null;
        visibleItems = new ArrayList<>(allItems.size());
        maxValue = 0;
        // mode 5 shows items of every nation
        for (Attribute attribute : allItems)
            if (attribute.id > 0) {
                // Only items with a positive id are considered. Among them, items with a null
                // or blank nation code show for every nation.
                if (mode == 5 || nation == null || attribute.value == null || attribute.value.trim().length() == 0 || attribute.value.equals(nation))
                    visibleItems.add(attribute);
                // This test sits outside the visibility test: with ids 3 (other nation, hidden)
                // and 7 (shown), maxValue ends as 7, and with 9 hidden and 7 shown it ends as 9.
                if (attribute.id > maxValue)
                    maxValue = attribute.id;
            }

        // Null when the extra is absent; it is handed to the adapter as is.
        ArrayList<Integer> selectedValuesList = getIntent().getIntegerArrayListExtra("listaRicerca");
        nationAdapter = NationAdapter.create(this, true);
        table = findViewById(R.id.tabella);
        table.setAdapter(new AttributeTableAdapter(this, coin, selectedValuesList, visibleItems, mode, nationAdapter, table));
        findViewById(R.id.btnSelectAll).setVisibility(coin == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnDeselectAll).setVisibility(coin == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        AttributeTableAdapter adapter = (AttributeTableAdapter) table.getAdapter();
        if (v.getId() == R.id.btnOK) {
            if (coin == null) {
                Intent data = new Intent();
                data.putExtra("listaRicerca", adapter.checkedIds);
                setResult(RESULT_OK, data);
            }
            // The result sent back holds the mode under "tipo" and the checked ids under
            // "listaIdx".
            Bundle extras = new Bundle();
            extras.putInt("tipo", mode);
            extras.putSerializable("listaIdx", adapter.checkedIds);
            Intent data = new Intent();
            data.putExtras(extras);
            setResult(RESULT_OK, data);
            finish();

        } else if (v.getId() == R.id.btnAnnulla) {
            finish();

        } else if (v.getId() == R.id.btnAdd) {

            EditText input;
            MySpinner nations = null;
            View view;

            // Only mode 2, the watermark list, asks for a nation as well as a name; in other modes
            // the listener gets a null spinner.
            if (mode == 2) {
                view = getLayoutInflater().inflate(R.layout.popup_tipo_fields, null);
                input = view.findViewById(R.id.txtNome);
                input.setFilters(AppUtils.NAME_FILTERS);
                nations = view.findViewById(R.id.cboNazioni);
                nations.setAdapter(nationAdapter);
            } else {
                input = new MyEditText(this);
                view = input;
                input.setFilters(AppUtils.NAME_FILTERS);
            }

            new AlertDialog.Builder(this)
                    .setTitle(R.string.add_set)
                    .setMessage(R.string.set_insert_name)
                    .setView(view)
                    .setPositiveButton(R.string.ok, new NameInputClickListener(this, input, nations, adapter))
                    .setNegativeButton(R.string.cancel, null).show();

        } else if (v.getId() == R.id.btnSelectAll || v.getId() == R.id.btnDeselectAll) {
            // Clearing first means select all leaves exactly the visible ids checked, and ids
            // checked on items hidden by the nation filter are dropped as well.
            adapter.checkedIds.clear();
            if (v.getId() == R.id.btnSelectAll) {
                for (Attribute attribute : visibleItems)
                    adapter.checkedIds.add(attribute.id);
            }
            // Tells the table that its data changed so the check marks are redrawn.
            adapter.dataObservable.notifyChanged();
        }
    }
}
