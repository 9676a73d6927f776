package tableadapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import app.actions.ConfigItem;
import app.model.Coin;
import app.result.AppContext;
import app.search.SearchCriteria;
import app.table.BaseTableSource;

/**
 * Base of the coin tables. Display column x = column + 1, so column -1 (the fixed one) shows
 * header index columnIndexes[0]. A click on a header sorts by its key (again: reverses), a click
 * on a row shows its coin on a screen with a detail view (htmlContent).
 */
public abstract class BaseTableAdapter extends BaseTableSource implements View.OnClickListener {

    public Activity activity;
    public int selectedKey = -1;
    public float density = 1f;
    public ConfigItem config;
    public String[] headers;
    public int[] columnWidths;
    public int headerRowHeight;
    public int bodyRowHeight;
    public int[] columnIds;
    public int[] columnIndexes;
    public SearchCriteria criteria;
    public int mode;
    public List<Coin> items;
    public float defaultTextSize = -1;

    public static class ViewHolder {
        public View view;
        public long itemId;
        public int position;
    }

    public abstract int getItemViewType(int row, int column);

    public int count() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getRowCount() {
        return count();
    }

    @Override
    public int getColumnCount() {
        return columnIndexes.length - 1;
    }

    @Override
    public int getRowHeight(int row) {
        return row == -1 ? headerRowHeight : bodyRowHeight;
    }

    @Override
    public int getColumnWidth(int column) {
        return Math.round(columnWidths[column + 1] * density);
    }

    @Override
    public void reverseItems() {
        Collections.reverse(items);
    }

    @Override
    public int getDataIndex(int row, int column) {
        return getItemViewType(row, column);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int key = (Integer) tag;
            if (key == selectedKey) {
                reverseItems();
            } else {
                selectedKey = key;
                // Coin.sortKey is shared, so it holds the key only around this sort.
                Coin.sortKey = key;
                Collections.sort(items);
                Coin.sortKey = -1;
            }
            observable.notifyChanged();
        } else if (tag instanceof ViewHolder && activity.findViewById(it.dv.pocket.engine.R.id.htmlContent) != null) {
            AppContext.provider.buildDetailHtml(items.get(((ViewHolder) tag).position), activity);
        }
    }

    @Override
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);
}
