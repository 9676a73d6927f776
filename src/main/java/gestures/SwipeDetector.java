package gestures;

import android.view.MotionEvent;

/**
 * Tells a horizontal swipe from the touch events it is given: right to left shows the next item,
 * left to right the previous one. A move shorter than MIN_DISTANCE, or more vertical than
 * horizontal, is no swipe.
 */
public class SwipeDetector {

    public static final int MIN_DISTANCE = 100;

    public SwipeListener listener;

    private float downX;
    private float downY;

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (listener == null || Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                if (dx < 0) {
                    listener.showNext();
                } else {
                    listener.showPrevious();
                }
                return true;
            default:
                return false;
        }
    }
}
