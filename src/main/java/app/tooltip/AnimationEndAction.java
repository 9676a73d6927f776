package app.tooltip;

import functions.Callback1;
import it.sephiroth.android.library.xtooltip.Tooltip;
import lambdas.ArityLambda;
import values.VoidResult;

public final class AnimationEndAction extends ArityLambda implements Callback1 {

  @Override
  public Object invoke(Object animation) {
    // The flag is cleared before removeCallbacks and dismiss are called, in that order.
    this.tooltip.isVisible = false;
    this.tooltip.removeCallbacks();
    this.tooltip.dismiss();
    return VoidResult.INSTANCE;
  }

  public AnimationEndAction(Tooltip tooltip) {
    super(1);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
