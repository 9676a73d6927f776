/*
 * Gallery whose item click and long click reach the screens' own listener types. Each setter wraps
 * the given listener in the platform's AdapterView listener and installs it through super. The
 * wrapper forwards the gallery itself and the position and drops the row id. Setting a new
 * listener replaces the earlier one, because the platform holds only one of each kind.
 */
package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Horizontal gallery whose item click and long click reach the screens' own listener types.
 * Selection uses the platform's OnItemSelectedListener.
 */
public class GalleryAdapterView<T extends SpinnerAdapter> extends Gallery {

    public interface OnItemClickListener {
        void onGalleryItemClick(GalleryAdapterView<?> parent, int position);
    }

    public interface OnItemLongClickListener {
        boolean showContextMenu(GalleryAdapterView<?> parent, View view, int position);
    }

    public GalleryAdapterView(Context context) {
        super(context);
    }

    public GalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the adapter position of the clicked item.
                listener.onGalleryItemClick(GalleryAdapterView.this, position);
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's answer goes back to the platform as whether the long click was
                // handled.
                return listener.showContextMenu(GalleryAdapterView.this, view, position);
            }
        });
    }
}
