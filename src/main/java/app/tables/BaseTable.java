package app.tables;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;

import app.actions.CollectionSettings;
import app.actions.WantedListCsv;
import app.dispatch.ArgumentDispatchRunnable;
import app.model.Coin;
import app.model.Coin2;
import app.result.AppContext;
import app.table.BaseTableSource;
import app.table.TableHelper;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/**
 * Table of the wanted list (MascheraWantedList.items). Column -1 is a check box that marks the
 * item as selected and saves it (ArgumentDispatchRunnable kind 24); the other columns show the fields
 * whose ids the subclass gives, in that order.
 */
public class BaseTable extends BaseTableSource implements View.OnClickListener, View.OnLongClickListener {

    /** Field ids of the columns of the last table built, and the order they are offered in. */
    public static int[] ids;
    public static int[] indices;

    // Field id at each header index of the table headers (as SetTableAdapter numbers them).
    private static final int[] FIELD_IDS = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,22,23,24,25,26,27,29,33,34,37,40,44,43};

    public final MascheraWantedList screen;
    public final int largeMode;
    public final int[] columns;

    public BaseTable(MascheraWantedList screen, int largeMode, int[] columns) {
        this.screen = screen;
        this.largeMode = largeMode;
        this.columns = columns;
        ids = columns;
        indices = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indices[i] = i;
        }
    }

    @Override
    public int getRowCount() {
        return MascheraWantedList.items.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        float height = TableHelper.rowHeight(screen, row);
        // The large mode gives the body rows twice the room, for the picture column.
        return (int) (row != -1 && largeMode > 0 ? height * 2 : height);
    }

    @Override
    public int getColumnWidth(int column) {
        return (int) (120 * screen.getResources().getDisplayMetrics().density);
    }

    @Override
    public void reverseItems() {
        Collections.reverse(MascheraWantedList.items);
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        int field = columns[column + 1];
        if (row == -1) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(screen);
            String[] names = CollectionSettings.mainConfig.headers;
            int index = -1;
            for (int i = 0; i < FIELD_IDS.length; i++) {
                if (FIELD_IDS[i] == field) index = i;
            }
            header.setText(index >= 0 && index < names.length ? names[index] : "");
            return header;
        }
        Coin coin = MascheraWantedList.items.get(row);
        CharSequence text = AppContext.provider.formatField(screen, field, coin, false);
        if (column == -1) {
            CheckBox check = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(screen);
            check.setOnClickListener(this);
            check.setTag(coin);
            check.setOnLongClickListener(this);
            check.setChecked(coin.selected);
            check.setText(text);
            return check;
        }
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(screen);
        cell.setText(text);
        cell.setTag(coin);
        cell.setOnLongClickListener(this);
        return cell;
    }

    /** A long press on a row opens the menu of its wanted item (WantedListCsv). */
    @Override
    public boolean onLongClick(View view) {
        WantedListCsv.createQuickActionMenu(screen, (Coin2) view.getTag(), MascheraWantedList.criteria, screen.launcher).show(view);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The check box goes to the saving task with its coin as tag.
        AppContext.executors.executor.execute(new ArgumentDispatchRunnable(this, view));
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getDataIndex(int row, int column) {
        return row == -1 ? 0 : column == -1 ? 1 : 2;
    }
}
