/*
 * Label with no behaviour of its own; both constructors only pass through to TextView.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyLabel extends TextView {

    public MyLabel(Context context) {
        super(context);
    }

    public MyLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
