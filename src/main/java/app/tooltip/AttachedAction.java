package app.tooltip;

import android.animation.ValueAnimator;

import functions.Callback2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import lambdas.ArityLambda;
import values.VoidResult;

/**
 * Starts the tooltip animator and schedules its callbacks once the view is attached.
 */
public final class AttachedAction extends ArityLambda implements Callback2 {

  @Override
  public Object invoke(Object view, Object listener) {
    ValueAnimator animator = this.tooltip.v;
    if (animator != null) {
      animator.start();
    }

    // The first runnable is scheduled only for a positive delay.
    if (this.tooltip.p > 0L) {
      this.tooltip.i.removeCallbacks(this.tooltip.K);
      this.tooltip.i.postDelayed(this.tooltip.K, this.tooltip.p);
    }

    // Removing before posting leaves at most one pending post of each runnable. The zero-delay
    // post runs after this call returns, not inline.
    this.tooltip.i.removeCallbacks(this.tooltip.L);
    this.tooltip.i.postDelayed(this.tooltip.L, 0L);
    return VoidResult.INSTANCE;
  }

  public AttachedAction(Tooltip tooltip) {
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
