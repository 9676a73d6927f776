package app.actions;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Cells of a grid read row by row: position p is the cell at row p / columns, column p % columns.
 * Each cell is cellSize pixels square.
 */
public abstract class GridCellAdapter<T> extends BaseAdapter {

    protected final Context context;
    public int cellSize;

    protected GridCellAdapter(Context context, int cellSize) {
        this.context = context;
        this.cellSize = cellSize;
    }

    /** The cells, one array per row. */
    protected abstract T[][] cells();

    @Override
    public int getCount() {
        T[][] cells = cells();
        return cells.length == 0 ? 0 : cells.length * cells[0].length;
    }

    @Override
    public T getItem(int position) {
        T[][] cells = cells();
        return cells[position / cells[0].length][position % cells[0].length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
