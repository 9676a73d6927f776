package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import app.actions.FotoGridAdapter;
import app.actions.FlagGridAdapter;
import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import app.ui.tasks.FilterDialog;
import grid.FotoGridMetrics;
import grid.TableGrid;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import results.ScreenHandle;

/**
 * The grid of the items found by a search, page by page; without a search, the grid of the
 * countries. UiTaskRunnable kind 18 builds it, PostLoadRunnable and DispatchRunnable code 12 show it.
 */
public class MascheraGriglia extends BaseActivity {
    /** The items found, in the order shown. */
    public static List<Coin> gridItems = new ArrayList<>();
    public SearchCriteria searchCriteria;
    public FotoGridAdapter fotoAdapter;
    public FotoGridMetrics fotoGridMetrics;
    public FlagGridAdapter versoAdapter;
    public TableGrid tableGrid;
    public int numColumns = 4;
    /** versoCheck fills the countries by columns, fotoCheck mirrors them, sortOrderCheck reverses the items. */
    public MyCheckButton versoCheck, fotoCheck, sortOrderCheck;
    public Spinner sortSpinner;
    public boolean showWanted;
    public GridView grid;
    /** The adapter shown, for a plain and a grouped search. */
    public ListAdapter plainAdapter, groupedAdapter;
    /** The count shown once the grid is built, and the text of the counter. */
    public String pendingSearch;
    public CharSequence counterText;
    /** The first item of each page already shown, to go back to. */
    public final List<Integer> backPointers = new ArrayList<>();
    public int startPointer, startNextPage = -1;
    public ScreenHandle<Intent> launcher;
    public Button previousButton, nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        searchCriteria = getIntent().getParcelableExtra("criterioRicerca");
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setId(R.id.toolbar);
        versoCheck = new MyCheckButton(this);
        versoCheck.setText(R.string.grid_by_columns);
        fotoCheck = new MyCheckButton(this);
        fotoCheck.setText(R.string.grid_mirror);
        sortOrderCheck = new MyCheckButton(this);
        sortOrderCheck.setText(R.string.descending);
        for (MyCheckButton check : new MyCheckButton[]{versoCheck, fotoCheck, sortOrderCheck}) {
            check.setOnClickListener(v -> loadGrid());
            toolbar.addView(check);
        }
        sortSpinner = new Spinner(this);
        sortSpinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.column_list_coin_table, android.R.layout.simple_spinner_item));
        toolbar.addView(sortSpinner);
        Button filter = new Button(this);
        filter.setText(R.string.filter_dialog_title);
        filter.setOnClickListener(v -> FilterDialog.open(this, launcher, false, searchCriteria));
        toolbar.addView(filter);
        previousButton = new Button(this);
        previousButton.setText("<");
        previousButton.setOnClickListener(v -> showPreviousPage());
        toolbar.addView(previousButton);
        nextButton = new Button(this);
        nextButton.setText(">");
        nextButton.setOnClickListener(v -> showNextPage());
        toolbar.addView(nextButton);
        TextView counter = new TextView(this);
        counter.setId(R.id.txtContatore);
        ProgressBar progress = new ProgressBar(this);
        progress.setId(R.id.progressBar);
        grid = new GridView(this);
        grid.setId(R.id.scrollTabella);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toolbar);
        layout.addView(counter);
        layout.addView(progress);
        layout.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(layout);
        loadGrid();
    }

    /** The side of a country's cell. */
    public int getCellSize() {
        return AppUtils.getScreenSize(this).x / numColumns;
    }

    /** Shows the grid as a grid of groups or of single cells. */
    public void setupGrid(GridView grid, boolean grouped) {
        grid.setStretchMode(grouped ? GridView.STRETCH_SPACING : GridView.STRETCH_COLUMN_WIDTH);
    }

    /** Shows the next page of the items found, when there is one (UiTaskRunnable kind 18 sets startNextPage). */
    public void showNextPage() {
        if (startNextPage != -1) {
            backPointers.add(startPointer);
            startPointer = startNextPage;
            loadGrid();
        }
    }

    /** Goes back to the page shown before the current one. */
    public void showPreviousPage() {
        if (!backPointers.isEmpty()) {
            startPointer = backPointers.remove(backPointers.size() - 1);
            loadGrid();
        }
    }

    /** Fills the grid again in the background. */
    public void loadGrid() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppContext.executors.executor.execute(new UiTaskRunnable(this));
    }
}
