package app.tooltip;

import android.animation.ValueAnimator;
import android.view.View;

import functions.Callback2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import lambdas.ArityLambda;
import values.VoidResult;

public final class DetachedAction extends ArityLambda implements Callback2 {

  @Override
  public Object invoke(Object view, Object listener) {
    // Unregisters the listener that called it, so this runs once per registration. It then cancels
    // any running animator.
    if (view != null) {
      ((View)view).removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)listener);
    }

    ValueAnimator animator = this.tooltip.animator;
    if (animator != null) {
      animator.cancel();
    }

    this.tooltip.removeCallbacks();
    return VoidResult.INSTANCE;
  }

  public DetachedAction(Tooltip tooltip) {
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
