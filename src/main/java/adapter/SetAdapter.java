/*
 * Feeds a one-column table from the labels list, with a number column and a header row showing "#"
 * and the nation. Tapping a cell toggles its label in the screen's chosen collection and asks the
 * table to redraw, which repaints the highlight.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.actions.AppUtils;
import app.model.CardItem;
import app.table.BaseTableSource;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

/** The sets of a nation of one type: their number, then their label; a tap chooses a set or takes it back. */
public class SetAdapter extends BaseTableSource {
    public final MascheraDialogSet screen;
    public final List<CardItem> source;
    public final String filterValue, nation;
    public final List<String> labels;
    public final TableFixHeaders table;

    public SetAdapter(MascheraDialogSet screen, List<CardItem> source, String filterValue, List<String> labels,
                      TableFixHeaders table, String nation) {
        this.screen = screen;
        this.source = source;
        this.filterValue = filterValue;
        this.labels = labels;
        this.table = table;
        this.nation = nation;
    }

    @Override
    public int getRowCount() {
        return labels.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getRowHeight(int row) {
        // Sizes are in dp scaled by display density: 40 dp is 120 px at density 3.
        return (int) (40 * screen.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getColumnWidth(int column) {
        // Column -1 is the number column, 48 dp wide; the label column is 240 dp.
        return (int) ((column == -1 ? 48 : 240) * screen.getResources().getDisplayMetrics().density);
    }

    @Override
    public void reverseItems() {
        // Reverses the shared labels list in place; row numbers still count from 1 at the top.
        java.util.Collections.reverse(labels);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(screen);
        if (row == -1) cell.setText(column == -1 ? "#" : nation);
        else {
            String label = labels.get(row);
            cell.setText(column == -1 ? String.valueOf(row + 1) : label);
            // The background is set on every bind, 0 being transparent, so a reused cell drops
            // another row's highlight.
            cell.setBackgroundColor(screen.chosen.contains(label) ? AppUtils.selectedColor : 0);
            cell.setOnClickListener(v -> {
                // remove returns false when the label was absent, so taps alternate add and
                // remove; equal labels toggle together.
                if (!screen.chosen.remove(label)) screen.chosen.add(label);
                observable.notifyChanged();
            });
        }
        return cell;
    }
}
