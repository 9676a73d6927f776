/*
 * Kotlin two-argument function run when the tooltip's anchor view leaves its window, receiving the
 * view and its attach-state listener; after logging it ends by dismissing the held tooltip.
 */
package app.tooltip;

import android.view.View;

import kotlin.jvm.functions.Function2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import kotlin.Unit;

public final class AnchorDetachedAction extends Lambda implements Function2 {

  @Override
  public Object invoke(Object view, Object listener) {
    Logger.log("anchorView detached from parent");
    // Unregisters itself, so the anchor detach is handled once, and then calls dismiss.
    if (view != null) {
      ((View)view).removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)listener);
    }

    this.tooltip.dismiss();
    return Unit.INSTANCE;
  }

  public AnchorDetachedAction(Tooltip tooltip) {
    // The arity passed to Lambda is 2, matching the view and listener arguments.
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
