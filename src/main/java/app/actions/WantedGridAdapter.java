package app.actions;

import android.content.Context;

import grid.FotoGridMetrics;

/** Cells of a page grid of wanted items; they show as those of FotoGridAdapter do. */
public class WantedGridAdapter extends FotoGridAdapter {

    public WantedGridAdapter(Context context, FotoGridMetrics metrics, int width, int page) {
        super(context, metrics, width, page);
    }
}
