/*
 * Holds one optional end callback; the start and repeat callbacks do nothing.
 */
package app.tooltip;

import android.view.animation.Animation;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Animation listener that forwards the end of an animation to an optional callback.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
  /**
   * Left null, an ended animation is simply ignored; when set it receives the ended animation,
   * which may be null.
   */
  public Function1<? super Animation, Unit> onEnd;

  @Override
  public void onAnimationStart(@Nullable Animation animation) {
  }

  @Override
  public void onAnimationRepeat(@Nullable Animation animation) {
  }

  @Override
  public void onAnimationEnd(@Nullable Animation animation) {
    Function1<? super Animation, Unit> anim = this.onEnd;
    if (anim != null) {
      anim.invoke(animation);
    }
  }
}
