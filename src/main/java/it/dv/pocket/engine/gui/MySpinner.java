package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

/**
 * Spinner that tells a listener when the user touches it, so that screens can tell a selection
 * made by the user from one made by code.
 */
public class MySpinner extends Spinner {

    public interface OnTouchDownListener {
        void onTouchDown(View view);
    }

    private OnTouchDownListener touchDownListener;

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown(this);
        }
        return super.onTouchEvent(event);
    }
}
