package app.tooltip;

import android.view.View;

import functions.Callback2;
import it.sephiroth.android.library.xtooltip.Tooltip;
import lambdas.ArityLambda;
import logging.Logger;
import values.VoidResult;

public final class AnchorDetachedAction extends ArityLambda implements Callback2 {

  @Override
  public Object invoke(Object view, Object listener) {
    Logger.log("anchorView detached from parent");
    // Unregisters itself, so the anchor detach is handled once, and then calls dismiss.
    if (view != null) {
      ((View)view).removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)listener);
    }

    this.tooltip.dismiss();
    return VoidResult.INSTANCE;
  }

  public AnchorDetachedAction(Tooltip tooltip) {
    super(2);
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
