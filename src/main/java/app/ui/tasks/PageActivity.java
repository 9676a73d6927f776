package app.ui.tasks;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import tableadapters.BaseTableAdapter;

/**
 * A screen that lists the items found by a search and edits them together: every field filled in
 * (spinner position 0, empty text and state 0 mean "keep") is copied onto all of them.
 */
public class PageActivity extends BaseActivity {
    public SearchCriteria searchCriteria;
    /** The items to edit when the screen was given them; the caller then gets RESULT_OK. */
    public List<Coin> returnTarget;
    public BaseTableAdapter adapter;
    /** The names of the lists the items are to be in; null leaves the lists as they are. */
    public ArrayList<String> selectedCatalogs;
    public Nation selectedNation;
    /** emptyView is shown when the search found nothing. */
    public View panel, saveButton, removeButton, emptyView;
    public TableFixHeaders table;
    public Spinner statusSpinner, nationSpinner, currencySpinner, conditionSpinner, gradeSpinner;
    public TextView idField, nameField, notesField, priceField, valueField, yearField, mintField, weightField,
            diameterField, commentField, quantityField, codeField, noteField;
    public TextView[] extraFields;
    public MyDateEditText dateField;
    /** 0 keeps the flag, 1 sets it, any other value clears it. */
    public int ownedState, wantedState, sellState;

    /** Applies the fields only the screen knows to an item being saved; the base has none. */
    public void saveCoin(Coin coin) {
    }

    /** Shows the sums of the listed items; the base shows only their count. */
    public void refreshTotals() {
    }

    public void finishPage() {
        finish();
    }

    /** Loads again the items that match searchCriteria. */
    public void applySearch() {
        AppContext.executors.executor.execute(new BulkLoadTask(this, 0));
    }
}
