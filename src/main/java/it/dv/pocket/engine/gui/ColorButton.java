package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button filled with a colour kept as the decimal text of its int value.
 */
public class ColorButton extends Button {

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour chosen for drawing, shown as the fill. */
    public int currColor;

    public void setCurrColor(int color) {
        currColor = color;
        setBackgroundColor(color);
    }

    public void setColor(String color) {
        // A null or non-numeric value shows no colour.
        int value;
        try {
            value = Integer.parseInt(color.trim());
        } catch (Exception e) {
            value = Color.TRANSPARENT;
        }
        setBackgroundColor(value);
    }
}
