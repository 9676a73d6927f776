/*
 * Kotlin two-argument function run when the tooltip's view leaves the window: it unregisters the
 * attach-state listener, cancels any animator and clears the tooltip's pending callbacks, without
 * dismissing the tooltip.
 */
package app.tooltip;

import android.animation.ValueAnimator;
import android.view.View;

import kotlin.jvm.functions.Function2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DetachedAction extends Lambda implements Function2 {

  @Override
  public Object invoke(Object view, Object listener) {
    if (view != null) {
      ((View)view).removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)listener);
    }

    ValueAnimator animator = this.tooltip.animator;
    if (animator != null) {
      animator.cancel();
    }

    this.tooltip.removeCallbacks();
    return Unit.INSTANCE;
  }

  public DetachedAction(Tooltip tooltip) {
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
