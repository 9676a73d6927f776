/*
 * Lets a view's attach and detach events be handled by Kotlin functions; each callback gets the
 * view and this listener itself, so it can unregister the listener from the view.
 */
package app.tooltip;

import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/**
 * Forwards attach state changes to optional callbacks.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
  /**
   * Null means attach events are ignored.
   */
  public Function2<? super View, ? super View.OnAttachStateChangeListener, Unit> onAttached;
  /**
   * Null means detach events are ignored.
   */
  public Function2<? super View, ? super View.OnAttachStateChangeListener, Unit> onDetached;

  @Override
  public void onViewAttachedToWindow(@Nullable View v) {
    Function2<? super View, ? super View.OnAttachStateChangeListener, Unit> callback
            = this.onAttached;

    if (callback != null) {
      callback.invoke(v, this);
    }

  }

  @Override
  public void onViewDetachedFromWindow(@Nullable View v) {
    Function2<? super View, ? super View.OnAttachStateChangeListener, Unit> callback
            = this.onDetached;
    if (callback != null) {
      callback.invoke(v, this);
    }

  }
}
