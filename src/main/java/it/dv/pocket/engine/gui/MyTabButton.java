package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Tab of a screen section; the checked tab is shown selected.
 */
public class MyTabButton extends Button {

    public MyTabButton(Context context) {
        super(context);
    }

    public MyTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }
}
