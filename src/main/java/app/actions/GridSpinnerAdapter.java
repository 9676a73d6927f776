package app.actions;

import android.content.Context;

import java.util.List;

/**
 * Spinner and list adapter of the screens' choice lists (texts, nations, periods, sets...).
 */
public class GridSpinnerAdapter<T> extends SpinnerAdapter<T> {

    public GridSpinnerAdapter(Context context, int layout, List<T> items) {
        super(context, layout, items);
    }

    public GridSpinnerAdapter(Context context, int layout, T[] items) {
        super(context, layout, items);
    }

    public GridSpinnerAdapter(Context context, int layout, int textViewId, List<T> items) {
        super(context, layout, textViewId, items);
    }
}
