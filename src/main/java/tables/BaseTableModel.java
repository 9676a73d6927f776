package tables;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.CountryLookup;
import app.model.Coin;
import app.model.Nation;
import app.search.SearchCriteria;
import app.table.BaseTableSource;
import app.table.TableHelper;

/**
 * A summary table of MascheraTabelle: build() computes its rows of texts (the first one goes in
 * the fixed column) when the model is made, and again when the screen asks; getTotal() is the
 * number of rows.
 */
public abstract class BaseTableModel extends BaseTableSource {

    public final Activity activity;
    public String[] headers = new String[0];
    public final List<String[]> rows = new ArrayList<>();

    protected BaseTableModel(Activity activity) {
        this.activity = activity;
    }

    public abstract void build();

    public int getTotal() {
        return rows.size();
    }

    /** The items of the nations, through the search when filtered. */
    static List<Coin> items(List<Nation> nations, boolean filtered, SearchCriteria criteria) {
        List<Coin> items = new ArrayList<>();
        for (Nation nation : nations) {
            items.addAll(nation.coins);
        }
        return filtered && criteria != null ? CountryLookup.findItems(nations, criteria, null) : items;
    }

    static String percent(double part, double whole) {
        return whole == 0 ? "0" : String.valueOf(Math.round(part * 1000 / whole) / 10.0);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return headers.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) TableHelper.rowHeight(activity, row);
    }

    @Override
    public int getColumnWidth(int column) {
        return Math.round((column == -1 ? 160 : 90) * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void reverseItems() {
        Collections.reverse(rows);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
        cell.setGravity(column == -1 ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        cell.setText(row == -1 ? headers[column + 1] : rows.get(row)[column + 1]);
        return cell;
    }
}
