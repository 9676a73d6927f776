/*
 * Draws a filled, anti-aliased circle centred in the bounds, with the shorter side as its
 * diameter. Its colour comes from the style's android:color, and alpha and colour filter are
 * passed on to the paint.
 */
package app.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import android.graphics.drawable.Drawable;

/**
 * The overlay's drawable: a dot filling its bounds, in the android:color of the given style.
 */
public final class TooltipOverlayDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TooltipOverlayDrawable(Context context, int styleRes) {
        TypedArray a = context.getTheme().obtainStyledAttributes(styleRes, new int[]{android.R.attr.color});
        // A style without android:color falls back to half-transparent white.
        paint.setColor(a.getColor(0, 0x80FFFFFF));
        // The TypedArray goes back to the platform here and must not be read afterwards.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                Math.min(bounds.width(), bounds.height()) / 2f, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The circle leaves the corners of its bounds uncovered, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
