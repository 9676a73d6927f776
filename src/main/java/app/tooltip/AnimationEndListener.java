package app.tooltip;

import android.view.animation.Animation;

import androidx.annotation.Nullable;

import functions.Callback1;
import values.VoidResult;

/**
 * Animation listener that forwards the end of an animation to an optional callback.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
  /**
   * May be null, in which case animation end is ignored. Start and repeat events are always
   * ignored.
   */
  public Callback1<? super Animation, VoidResult> onEnd;

  @Override
  public void onAnimationStart(@Nullable Animation animation) {
  }

  @Override
  public void onAnimationRepeat(@Nullable Animation animation) {
  }

  @Override
  public void onAnimationEnd(@Nullable Animation animation) {
    Callback1<? super Animation, VoidResult> anim = this.onEnd;
    if (anim != null) {
      anim.invoke(animation);
    }
  }
}
