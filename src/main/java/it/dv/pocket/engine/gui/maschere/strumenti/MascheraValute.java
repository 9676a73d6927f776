package it.dv.pocket.engine.gui.maschere.strumenti;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.actions.CountryLookup;
import app.actions.DeferredAction;
import app.adapters.ValuteAdapter;
import app.entities.CurrencyItem;
import app.model.Nation;
import app.result.ActionTask;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import callback.ActivityResult;

/**
 * The currencies of the nations of the collection. A tapped currency goes back to the caller
 * ("codice2", and "nome" the name of its country), as a pick from a currency list does.
 */
public class MascheraValute extends BaseActivity {
    public ListView list;
    public ValuteAdapter adapter;
    /** The spinner view of the currencies (DeferredAction kind 2): the code to preselect, and whether the OK tip is due. */
    public Spinner currencySpinner;
    public String selectedCode;
    public boolean tutorialOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityResultHandler picks = new ActivityResultHandler(this);
        list = new ListView(this);
        list.setOnItemClickListener((parent, view, position, id) -> {
            CurrencyItem item = (CurrencyItem) adapter.getItem(position);
            // The caller (MascheraNazione request 131) takes "nome" as the name of the country of the code.
            picks.onActivityResult(new ActivityResult(RESULT_OK, new Intent().putExtra("codice", item.code)
                    .putExtra("nome", CountryLookup.find(item.code, AppContext.data.nations).name)));
        });
        currencySpinner = new Spinner(this);
        selectedCode = getIntent().getStringExtra("codice");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(currencySpinner);
        layout.addView(list);
        setContentView(layout);
        AppContext.executors.executor.execute(() -> {
            List<CurrencyItem> currencies = new ArrayList<>();
            for (Nation nation : AppContext.data.nations) {
                CurrencyItem item = new CurrencyItem();
                item.code = nation.code;
                item.name = nation.currency;
                currencies.add(item);
            }
            AppContext.globals.handler.post(new ActionTask(this, currencies));
            AppContext.globals.handler.post(new DeferredAction(this, currencies, false));
        });
    }

    /** Shows the code and name of the currency selected in currencySpinner as the title. */
    public void updateCurrencyInfo() {
        CurrencyItem item = (CurrencyItem) currencySpinner.getSelectedItem();
        setTitle(item == null ? "" : item.code + " " + item.name);
    }
}
