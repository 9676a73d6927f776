/*
 * Check box with no behaviour of its own; both constructors only pass through to CheckBox.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
