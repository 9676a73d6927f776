package app.table;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a TableFixHeaders shows. Row -1 is the fixed header row and column -1 the fixed first
 * column; body cells are rows 0..getRowCount()-1 and columns 0..getColumnCount()-1.
 */
public interface TableDataSource {

    int getRowCount();

    int getColumnCount();

    int getRowHeight(int row);

    int getColumnWidth(int column);

    void reverseItems();

    View getView(int row, int column, View convertView, ViewGroup parent);

    int getViewTypeCount();

    /**
     * The kind of view of a cell: a recycled view is only handed back for a cell of the same kind.
     */
    int getDataIndex(int row, int column);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
