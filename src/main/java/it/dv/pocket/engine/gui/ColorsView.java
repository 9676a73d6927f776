/*
 * Text view that paints its colours as bands behind its text. setColori swaps the array and asks
 * for a redraw; onDraw splits the width into as many equal bands as there are colours.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text cell that paints its colours as equal vertical bands behind the text.
 */
public class ColorsView extends TextView {

    /**
     * Empty means no bands and only the text; setColori turns null into this.
     */
    private int[] colori = new int[0];
    private final Paint paint = new Paint();

    public ColorsView(Context context) {
        super(context);
    }

    public ColorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColori(int[] colori) {
        this.colori = colori == null ? new int[0] : colori;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colori.length > 0) {
            // A float width keeps the bands gapless: a 100-wide view with 3 colours gets bands of
            // about 33.3 each.
            float band = (float) getWidth() / colori.length;
            for (int i = 0; i < colori.length; i++) {
                paint.setColor(colori[i]);
                canvas.drawRect(i * band, 0, (i + 1) * band, getHeight(), paint);
            }
        }
        // The text is drawn last, over the bands.
        super.onDraw(canvas);
    }
}
