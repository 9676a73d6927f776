/*
 * Image view that shows a TooltipOverlayDrawable styled by defStyleRes; it passes no attribute set
 * to the base view and reads the style's layout margin attribute.
 */
package app.tooltip;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.appcompat.widget.AppCompatImageView;

import it.sephiroth.android.library.xtooltip.R;

/**
 * Tooltip's overlay implementation
 */
public final class TooltipOverlay extends AppCompatImageView {

  public TooltipOverlay(Context context, int defStyleAttr, int defStyleRes) {
    super(context, null, defStyleAttr);
    TypedArray a;
    setImageDrawable(new TooltipOverlayDrawable(context, defStyleRes));
    a = context.getTheme().obtainStyledAttributes(
            defStyleRes, R.styleable.TooltipOverlay);
    a.getDimensionPixelSize(
        R.styleable.TooltipOverlay_android_layout_margin, 0);

    // The TypedArray is recycled once the attribute has been read.
    a.recycle();
  }
}
