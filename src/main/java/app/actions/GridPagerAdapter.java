package app.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.model.Nation;
import grid.TableGrid;

/**
 * Cells of a grid of nations, row by row: each shows the nation's flag at the cell size; an empty
 * cell shows nothing.
 */
public class GridPagerAdapter extends BaseAdapter {

    private final Context context;
    private final int cellSize;
    public TableGrid grid;

    public GridPagerAdapter(Context context, TableGrid grid, int cellSize) {
        this.context = context;
        this.grid = grid;
        this.cellSize = cellSize;
    }

    @Override
    public int getCount() {
        return grid.rows * grid.columns;
    }

    @Override
    public Object getItem(int position) {
        return grid.cells[position / grid.columns][position % grid.columns];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        Object item = getItem(position);
        cell.setImageBitmap(item instanceof Nation ? ((Nation) item).getFlagBitmap(null, cellSize, cellSize) : null);
        return cell;
    }
}
