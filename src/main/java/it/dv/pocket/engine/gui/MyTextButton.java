package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shows a text value (a position, a map code) and is read back by its text.
 */
public class MyTextButton extends Button {

    public MyTextButton(Context context) {
        super(context);
    }

    public MyTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
