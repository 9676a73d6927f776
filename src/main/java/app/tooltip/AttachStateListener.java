package app.tooltip;

import android.view.View;

import androidx.annotation.Nullable;

import functions.Callback2;
import values.VoidResult;

/**
 * Forwards attach state changes to optional callbacks.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
  /**
   * Either callback may be null, and the matching event is then dropped.
   */
  public Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> onAttached;
  public Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> onDetached;

  @Override
  public void onViewAttachedToWindow(@Nullable View v) {
    Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> callback
            = this.onAttached;

    if (callback != null) {
      // The listener passes itself so the callback can unregister it from the view.
      callback.invoke(v, this);
    }

  }

  @Override
  public void onViewDetachedFromWindow(@Nullable View v) {
    Callback2<? super View, ? super View.OnAttachStateChangeListener, VoidResult> callback
            = this.onDetached;
    if (callback != null) {
      callback.invoke(v, this);
    }

  }
}
