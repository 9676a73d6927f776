package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Icon button of the screens (they set its drawable, background and enabled state).
 */
public class MyButton extends ImageButton {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
