/*
 * Turns a ListView into one whose rows are moved by long press and release, and removed by a plain
 * click. The long-click listener records the held row in dragFrom, and from then on onTouchEvent
 * takes over the gesture. On up or cancel it feeds the list a synthetic cancel so the held row
 * fires no click. On up it maps the finger's point to a row and reports the move to the drop
 * listener. Both listeners are set through the setters and may stay null, in which case that
 * gesture does nothing.
 */
package it.dv.pocket.engine.ext.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List whose rows can be moved: a long press picks a row up and lifting the finger over another
 * row drops it there (DropListener). A plain click on a row asks to remove it (RemoveListener).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    /**
     * INVALID_POSITION means no row is held; only the long-click listener sets a row here, and up
     * or cancel clears it.
     */
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragFrom = position;
                view.setPressed(true);
                // Returning true tells the list the long press was handled, so the press does not
                // also end in a click.
                return true;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no remove listener set, a click does nothing.
                if (removeListener != null) {
                    removeListener.remove(position);
                }
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom != INVALID_POSITION) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The list itself sees the press end without a click.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (action == MotionEvent.ACTION_UP) {
                // pointToPosition gives INVALID_POSITION when the finger is lifted outside every
                // row, for example below the last one. Holding row 2 and releasing over row 5
                // calls drop(2, 5); releasing over row 2 itself drops nothing.
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                int from = dragFrom;
                // Cleared before the listener is called, and even when nothing is dropped, so the
                // next touch goes to the list as usual.
                dragFrom = INVALID_POSITION;
                if (to != INVALID_POSITION && to != from && dropListener != null) {
                    dropListener.drop(from, to);
                }
                return true;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture drops nothing.
                dragFrom = INVALID_POSITION;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // While a row is held the list does not scroll.
                return true;
            }
        }
        // With no row held, every event reaches the list unchanged.
        return super.onTouchEvent(event);
    }
}
