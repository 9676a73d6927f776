package app.actions;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose closed view and drop-down rows both use the given layout (its root is the
 * TextView that shows each item's text).
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    public SpinnerAdapter(Context context, int layout, List<T> items) {
        super(context, layout, items);
        setDropDownViewResource(layout);
    }

    public SpinnerAdapter(Context context, int layout, T[] items) {
        super(context, layout, items);
        setDropDownViewResource(layout);
    }

    public SpinnerAdapter(Context context, int layout, int textViewId, List<T> items) {
        super(context, layout, textViewId, items);
        setDropDownViewResource(layout);
    }
}
