package app.tooltip;

import kotlin.jvm.functions.Function1;
import it.sephiroth.android.library.xtooltip.Tooltip;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class AnimationEndAction extends Lambda implements Function1 {

  @Override
  public Object invoke(Object animation) {
    // The flag is cleared before removeCallbacks and dismiss are called, in that order.
    this.tooltip.isVisible = false;
    this.tooltip.removeCallbacks();
    this.tooltip.dismiss();
    return Unit.INSTANCE;
  }

  public AnimationEndAction(Tooltip tooltip) {
    super(1);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
