package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check button whose state the screens read from the public field {@code checked}.
 */
public class MyCheckButton extends CheckBox {

    // No initializer: the super constructor already sets it from the layout through setChecked.
    public boolean checked;

    public MyCheckButton(Context context) {
        super(context);
    }

    public MyCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The field is set first, so the change listeners that super calls read the new state. */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        super.setChecked(checked);
    }
}
