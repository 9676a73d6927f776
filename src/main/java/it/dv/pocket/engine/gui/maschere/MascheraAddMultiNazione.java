/*
 * Builds a vertical screen in code: the from and to fields, the currency spinner, search, a total
 * label, the country list and OK. The spinner offers a blank entry followed by each distinct
 * non-empty currency of AppContext.data.nations, in the order first met. A tap on a row flips that
 * country's selected flag and redraws the list, and the adapter shows the flag as the row's check
 * mark. Search and OK hand the screen to a runnable on AppContext's executor, so their work runs
 * off the click.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.DispatchRunnable;
import app.dispatch.UiTaskRunnable;
import app.entities.Currency;
import app.entities.CurrencyItem;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import exchange.ExchangeTask;
import it.dv.pocket.engine.R;

/**
 * Adds several countries at once, with their regions from the catalogue. The search (names from,
 * to and a currency) runs in UiTaskRunnable kind 11 and ScreenActionRunnable kind 6 lists what it
 * found; OK adds the checked countries (DispatchRunnable code 7).
 */
public class MascheraAddMultiNazione extends BaseActivity {
    public EditText fromField, toField;
    public Spinner currencySpinner;
    public ListView listView;
    /**
     * The list's click handler goes through this field, so it must hold the adapter set on
     * listView before any row is tapped.
     */
    public CountryAdapter adapter;
    public ExchangeTask exchangeTask;

    /** The catalogue countries found, each checked or not. */
    public static class CountryAdapter extends ArrayAdapter<CurrencyItem> {
        /**
         * The same list given to ArrayAdapter, so a flag flipped here is what getView shows.
         */
        public final List<CurrencyItem> items;

        public CountryAdapter(MascheraAddMultiNazione screen, List<CurrencyItem> items) {
            // This layout makes each row a CheckedTextView, which the cast in getView relies on.
            super(screen, android.R.layout.simple_list_item_multiple_choice, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
            // Set on every call, because a recycled row would otherwise keep the check mark of the
            // row it showed before.
            view.setChecked(items.get(position).selected);
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_multi_country_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fromField = new EditText(this);
        toField = new EditText(this);
        // The first, blank currency finds the countries of every currency.
        List<Currency> currencies = new ArrayList<>();
        // Codes already added, so each currency appears once: nations with EUR, EUR, blank and USD
        // give the entries blank, EUR and USD.
        List<String> codes = new ArrayList<>();
        currencies.add(new Currency());
        for (Nation nation : AppContext.data.nations)
            if (!nation.currency.isEmpty() && !codes.contains(nation.currency)) {
                codes.add(nation.currency);
                Currency currency = new Currency();
                // Code and name both take the nation's currency text.
                currency.code = currency.name = nation.currency;
                currencies.add(currency);
            }
        currencySpinner = new Spinner(this);
        currencySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencies));
        Button search = new Button(this);
        search.setText(R.string.search_title);
        search.setOnClickListener(v -> AppContext.executors.executor.execute(new UiTaskRunnable(this)));
        TextView total = new TextView(this);
        // The id lets the total be found with findViewById.
        total.setId(R.id.txtTotTabella);
        listView = new ListView(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // XOR with true flips the flag: a checked country becomes unchecked and the reverse.
            adapter.items.get(position).selected ^= true;
            adapter.notifyDataSetChanged();
        });
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> AppContext.executors.executor.execute(new DispatchRunnable(this)));
        for (View view : new View[]{fromField, toField, currencySpinner, search, total})
            layout.addView(view);
        // Height 0 with weight 1 gives the list all the height the other views leave.
        layout.addView(listView, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(ok);
        setContentView(layout);
    }

    /** The running import of the chosen countries. */
    public static class ImportState {
        public Object task;
    }

    /** False while the import runs, so the screen is not closed under it. */
    public boolean closing = true;
    public final ImportState importState = new ImportState();
}
