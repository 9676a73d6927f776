/*
 * Kotlin two-argument function run with the view and its attach-state listener once the tooltip's
 * view is attached; it starts the optional animator and posts the hide and activate runnables on
 * the tooltip's handler.
 */
package app.tooltip;

import android.animation.ValueAnimator;

import kotlin.jvm.functions.Function2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Starts the tooltip animator and schedules its callbacks once the view is attached.
 */
public final class AttachedAction extends Lambda implements Function2 {

  @Override
  public Object invoke(Object view, Object listener) {
    ValueAnimator animator = this.tooltip.animator;
    if (animator != null) {
      animator.start();
    }

    // A hide is scheduled only for a positive showDuration; removing the pending runnable first
    // keeps a single hide queued.
    if (this.tooltip.showDuration > 0L) {
      this.tooltip.handler.removeCallbacks(this.tooltip.hideRunnable);
      this.tooltip.handler.postDelayed(this.tooltip.hideRunnable, this.tooltip.showDuration);
    }

    this.tooltip.handler.removeCallbacks(this.tooltip.activateRunnable);
    // A zero delay still runs activation on a later turn of the handler, not within this call.
    this.tooltip.handler.postDelayed(this.tooltip.activateRunnable, 0L);
    return Unit.INSTANCE;
  }

  public AttachedAction(Tooltip tooltip) {
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
