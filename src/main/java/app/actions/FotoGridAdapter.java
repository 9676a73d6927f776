package app.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.model.Coin;
import grid.FotoGridMetrics;
import it.dv.pocket.engine.gui.MyLabel;

/**
 * Cells of a page grid, row by row: each shows the first label its metrics built for it. The cell
 * size starts at the given width shared by the columns and follows the zoom.
 */
public class FotoGridAdapter extends GridCellAdapter<Coin> {

    public static final int MIN_CELL_SIZE = 20;

    public FotoGridMetrics metrics;
    public int page;

    public FotoGridAdapter(Context context, FotoGridMetrics metrics, int width, int page) {
        super(context, Math.max(MIN_CELL_SIZE, width / Math.max(1, metrics.cols)));
        this.metrics = metrics;
        this.page = page;
    }

    /** Grows (positive) or shrinks (negative) the cells by the given pixels. */
    public void adjustZoom(int step) {
        cellSize = Math.max(MIN_CELL_SIZE, cellSize + step);
        notifyDataSetChanged();
    }

    public void setPage(int page) {
        this.page = page;
        notifyDataSetChanged();
    }

    @Override
    protected Coin[][] cells() {
        return metrics.cells;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLabel cell = convertView instanceof MyLabel ? (MyLabel) convertView : new MyLabel(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        cell.setGravity(Gravity.CENTER);
        cell.setText(metrics.builders[position][0]);
        return cell;
    }
}
