/*
 * A search screen that collects a start year, an end year and a currency, then starts a background
 * search that fills the table. The currency list is built once in onCreate from the loaded
 * nations. Each tap on search hides the table, shows the progress bar and starts a new
 * ScreenActionRunnable on the executor. adapter is static, so the table data is shared by every
 * instance of this screen.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ScreenActionRunnable;
import app.entities.Currency;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.tables.CodeTable;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

/**
 * The codes of a currency between two years: ScreenActionRunnable kind 23 builds the table,
 * DispatchRunnable code 24 shows it.
 */
public class MascheraCodici extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives any single screen instance.
     */
    public static CodeTable adapter;
    public EditText fromView, toView;
    public Spinner currencySpinner;
    /**
     * Public flags with no use in this class; they start false.
     */
    public boolean ownedOnly, wantedOnly;
    public TableFixHeaders tableView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.codes_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fromView = new EditText(this);
        fromView.setHint(R.string.year_from);
        fromView.setInputType(InputType.TYPE_CLASS_NUMBER);
        toView = new EditText(this);
        toView.setHint(R.string.year_to);
        toView.setInputType(InputType.TYPE_CLASS_NUMBER);
        List<Currency> currencies = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        // One Currency per distinct non-empty currency code, in the order of the first nation that
        // uses it. Code and name are both set to that code, so two nations with "EUR" give a
        // single "EUR" entry.
        for (Nation nation : AppContext.data.nations)
            if (!nation.currency.isEmpty() && !codes.contains(nation.currency)) {
                codes.add(nation.currency);
                Currency currency = new Currency();
                currency.code = currency.name = nation.currency;
                currencies.add(currency);
            }
        currencySpinner = new Spinner(this);
        // ArrayAdapter shows each Currency through its toString.
        currencySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencies));
        Button search = new Button(this);
        search.setText(R.string.search_title);
        search.setOnClickListener(this);
        TextView total = new TextView(this);
        total.setId(R.id.txtTotTabella);
        ProgressBar progress = new ProgressBar(this);
        progress.setId(R.id.progressBar);
        // Hidden until a search starts.
        progress.setVisibility(View.GONE);
        tableView = new TableFixHeaders(this);
        tableView.setId(R.id.tabella);
        for (View view : new View[]{fromView, toView, currencySpinner, search, total, progress})
            layout.addView(view);
        // Height 0 with weight 1 gives the table all the height the other views leave free.
        layout.addView(tableView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        // Shows the progress bar and hides the table while the runnable works, found by the ids
        // set in onCreate.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        tableView.setVisibility(View.GONE);
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }
}
