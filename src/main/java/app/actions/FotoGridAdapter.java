package app.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.model.Coin;
import grid.FotoGridMetrics;
import it.dv.pocket.engine.gui.MyLabel;

/**
 * Cells of a page grid, row by row: each shows the first label its metrics built for it. The cell
 * size starts at the given width shared by the columns and follows the zoom.
 */
public class FotoGridAdapter extends BaseAdapter {

    public static final int MIN_CELL_SIZE = 20;

    private final Context context;
    public FotoGridMetrics metrics;
    public int cellSize;
    public int page;

    public FotoGridAdapter(Context context, FotoGridMetrics metrics, int width, int page) {
        this.context = context;
        this.metrics = metrics;
        this.page = page;
        cellSize = Math.max(MIN_CELL_SIZE, width / Math.max(1, metrics.cols));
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
    public int getCount() {
        return metrics.rows * metrics.cols;
    }

    @Override
    public Coin getItem(int position) {
        return metrics.cells[position / metrics.cols][position % metrics.cols];
    }

    @Override
    public long getItemId(int position) {
        return position;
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
