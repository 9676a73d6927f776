/*
 * A NumberPicker that listens to its own value changes and, on each step, posts a
 * ScreenActionRunnable built around itself to run later on the view's queue.
 */
package it.dv.pocket.engine.gui.wheel;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import app.dispatch.ScreenActionRunnable;

/**
 * Wheel picker that gives a short vibration on each step (ScreenActionRunnable, kind 26).
 */
public class Wheel extends NumberPicker implements NumberPicker.OnValueChangeListener {

    public final Vibrator vibrator;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // NumberPicker holds one value-change listener, so setting another listener elsewhere
        // would replace this one and stop the runnable from being posted.
        setOnValueChangedListener(this);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Posting defers the action until after the picker has finished handling the change.
        post(new ScreenActionRunnable(this));
    }
}
