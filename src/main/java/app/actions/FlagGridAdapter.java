package app.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.model.Nation;
import grid.TableGrid;

/**
 * Cells of a grid of nations, row by row: each shows the nation's flag at the cell size; an empty
 * cell shows nothing.
 */
public class FlagGridAdapter extends GridCellAdapter<Nation> {

    public TableGrid grid;

    public FlagGridAdapter(Context context, TableGrid grid, int cellSize) {
        super(context, cellSize);
        this.grid = grid;
    }

    @Override
    protected Nation[][] cells() {
        return grid.cells;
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
