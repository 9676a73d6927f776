package listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a multi-line notes field scroll its own text inside the screen's scroll view: while the
 * finger is down the parents may not take the touch over.
 */
public class NotesTouchListener implements View.OnTouchListener {

    public NotesTouchListener(Activity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
