/*
 * Serves a list of StatRow entries to a BaseTableSource, where row -1 is the header and column -1
 * the fixed label column. getColumnCount gives 1 or 2 depending on showPercent, so the percent
 * column is asked for only when it is turned on. Cells are TextViews, reusing convertView when one
 * is passed.
 */
package tables;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.actions.AppUtils;
import app.table.BaseTableSource;
import app.table.TableHelper;
import it.dv.pocket.engine.R;
import items.StatRow;

/**
 * Statistics table: one row per StatRow with its label in the fixed column, then its count and,
 * when asked, its percentage.
 */
public class StatRowTableAdapter extends BaseTableSource {

    public final Activity activity;
    public final List<StatRow> rows;
    public final String title;
    public final boolean showPercent;

    // Both callers pass false and R.string.app_name for the fourth and last arguments, which change
    // nothing here.
    public StatRowTableAdapter(Activity activity, int titleRes, List<StatRow> rows, boolean sortable, boolean showPercent, int nameRes) {
        // The title resource is resolved to text. The sortable and nameRes arguments are not used.
        this(activity, activity.getString(titleRes), rows, showPercent);
    }

    public StatRowTableAdapter(Activity activity, String title, List<StatRow> rows, boolean showPercent) {
        this.activity = activity;
        this.title = title;
        this.rows = rows;
        this.showPercent = showPercent;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return showPercent ? 2 : 1;
    }

    @Override
    public int getRowHeight(int row) {
        return (int) TableHelper.rowHeight(activity, row);
    }

    @Override
    public int getColumnWidth(int column) {
        // Widths are in dp scaled by the screen density. At density 2 the fixed column is 320 px
        // and the others are 160 px.
        return Math.round((column == -1 ? 160 : 80) * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public void reverseItems() {
        // The list given to the constructor is stored as is, so this reverses the caller's list in
        // place.
        Collections.reverse(rows);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
        cell.setGravity(column == -1 ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        if (row == -1) {
            // Header texts: the title over the label column, then the total string, then "%".
            cell.setText(column == -1 ? title : column == 0 ? activity.getString(R.string.total) : "%");
        } else {
            StatRow r = rows.get(row);
            // The count is printed as a plain integer, and the percent goes through the shared
            // numberFormat.
            cell.setText(column == -1 ? r.label : column == 0 ? String.valueOf(r.count) : AppUtils.numberFormat.format(r.percent));
        }
        return cell;
    }
}
