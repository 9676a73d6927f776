/*
 * Gallery over a SpinnerAdapter that can rebuild its items in place. The nested LayoutParams
 * exposes the Gallery layout parameters under this class's name.
 */
package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class EcoGallery extends GalleryAdapterView<SpinnerAdapter> {

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public EcoGallery(Context context) {
        super(context);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds the items from the adapter, keeping the selected position.
     */
    public void refresh() {
        int position = getSelectedItemPosition();
        // Setting the same adapter again rebuilds the views but resets the selection, which is why
        // the position is read first.
        setAdapter(getAdapter());
        // Stays unset when nothing was selected (-1) or the list shrank: position 4 with only 3
        // items left keeps the selection setAdapter gave.
        if (position >= 0 && position < getCount()) {
            setSelection(position);
        }
    }
}
