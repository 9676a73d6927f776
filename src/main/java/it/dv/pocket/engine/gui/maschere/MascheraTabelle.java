package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dispatch.DispatchRunnable;
import app.model.Nation;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import app.ui.tasks.FilterDialog;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import results.ScreenHandle;
import tables.BaseTableModel;

/**
 * The summary tables of the collection, optionally filtered by a search (request 121). The type
 * spinner picks the table (its first eight entries) or a country to list; DispatchRunnable code
 * 19 builds the model and UiTaskRunnable kind 22 shows it.
 */
public class MascheraTabelle extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public static BaseTableModel tableModel;
    public SearchCriteria criteria;
    public MyCheckButton filterCheck;
    public ScreenHandle<Intent> launcher;
    public Spinner typeSpinner, subTypeSpinner;
    public TableFixHeaders tableView;
    /** The collection the tables count (0: the whole one) and the region they are limited to. */
    public int collection;
    public String regionFilter;
    /** Set when the model must be built again before it is shown. */
    public boolean pendingRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        filterCheck = new MyCheckButton(this);
        filterCheck.setText(android.R.string.search_go);
        // A search handed in (the insert screen's, request 121) is taken as the filter's answer is.
        criteria = getIntent().getParcelableExtra("criterioRicerca");
        filterCheck.setChecked(criteria != null && !criteria.wholeSet && criteria.filterType == 1);
        filterCheck.setOnClickListener(v -> FilterDialog.show(this, launcher, false, criteria));
        List<String> types = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.table_types)));
        for (Nation nation : AppContext.data.nations)
            types.add(nation.code);
        typeSpinner = new Spinner(this);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types));
        // The table its caller names (tipoTabella, a position of the spinner), else the first.
        typeSpinner.setSelection(getIntent().getIntExtra("tipoTabella", 0));
        subTypeSpinner = new Spinner(this);
        // The fields of the item table: table 4 lists the items lacking the one chosen, first the one its caller names.
        subTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppContext.data.getColumnNames(this)));
        subTypeSpinner.setSelection(getIntent().getIntExtra("nonIdentTabella", 0));
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setId(R.id.toolbar);
        toolbar.addView(filterCheck);
        toolbar.addView(typeSpinner);
        toolbar.addView(subTypeSpinner);
        TextView total = new TextView(this);
        total.setId(R.id.txtTotTabella);
        ProgressBar progress = new ProgressBar(this);
        progress.setId(R.id.progressBar);
        tableView = new TableFixHeaders(this);
        tableView.setId(R.id.tabella);
        tableView.setVisibility(View.GONE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toolbar);
        layout.addView(total);
        layout.addView(progress);
        layout.addView(tableView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        typeSpinner.setOnItemSelectedListener(this);
        subTypeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        pendingRefresh = true;
        reload();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Builds the table again in the background. */
    public void reload() {
        AppContext.executors.executor.execute(new DispatchRunnable(this));
    }
}
