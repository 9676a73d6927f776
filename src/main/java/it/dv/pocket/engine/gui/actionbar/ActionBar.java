/*
 * Horizontal bar whose constructor puts a title view first, ahead of the buttons the layout adds
 * later. The title takes the leftover width, which pushes the buttons to the right end.
 * setButtonsEnabled switches every child except the title.
 */
package it.dv.pocket.engine.gui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of a screen or dialog: a title followed by the buttons the layout puts inside it.
 */
public class ActionBar extends LinearLayout {

    private final TextView title;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        // Width 0 with weight 1 lets the title fill whatever width the buttons leave.
        addView(title, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setButtonsEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The title is skipped so that it is never greyed out.
            if (child != title) {
                child.setEnabled(enabled);
            }
        }
    }
}
