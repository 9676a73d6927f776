/*
 * Button that draws its flags after its own content. setFlags swaps the list and asks for a
 * redraw. onDraw places the flags left to right from the left padding, each scaled to the inner
 * height with its aspect ratio kept, with a 4-pixel gap between them.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Button that shows a row of flags, each scaled to the button's inner height.
 */
public class MyFlagButton extends Button {

    private ArrayList<Bitmap> flags = new ArrayList<>();
    private final Rect dst = new Rect();

    public MyFlagButton(Context context) {
        super(context);
    }

    public MyFlagButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlags(ArrayList<Bitmap> flags) {
        this.flags = flags == null ? new ArrayList<Bitmap>() : flags;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inner height is the height less the top and bottom padding.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (Bitmap flag : flags) {
            // A flag that could not be loaded leaves no gap.
            if (flag == null || flag.getHeight() == 0) continue;
            // Integer maths: a 60x40 flag at an inner height of 20 gets a width of 60*20/40 = 30.
            int width = flag.getWidth() * height / flag.getHeight();
            dst.set(x, getPaddingTop(), x + width, getPaddingTop() + height);
            canvas.drawBitmap(flag, null, dst, null);
            // Only drawn flags move x, so a skipped flag takes no space.
            x += width + 4;
        }
    }
}
