package app.tooltip;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

import it.sephiroth.android.library.xtooltip.Tooltip;

/**
 * Follows the anchor view on screen and notifies the tooltip when it moves.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  @Override
  public final boolean onPreDraw() {
    // Works only while hasAnchorView is set and the anchor is still referenced.
    if (this.tooltip.hasAnchorView) {
      WeakReference<View> anchorRef = this.tooltip.anchorView;
      if ((anchorRef != null ? anchorRef.get() : null) != null) {
        WeakReference<View> viewRef = this.tooltip.anchorView;
        View view = viewRef != null ? viewRef.get() : null;

        ViewTreeObserver observer = view.getViewTreeObserver();
        // A dead observer drops the listener only when followAnchor is set.
        if (!observer.isAlive()) {
          if (this.tooltip.followAnchor) {
            ViewTreeObserver currentObserver = view.getViewTreeObserver();
            if (currentObserver != null) {
              currentObserver.removeOnPreDrawListener(this.tooltip.preDrawListener);
            }
          }
        } else if (this.tooltip.isShowing && this.tooltip.popupView != null) {
          view.getLocationOnScreen(this.tooltip.newLocation);
          // On the first pass oldLocation copies the current location, so no move is reported.
          if (this.tooltip.oldLocation == null) {
            int[] location = new int[2];
            int[] current = this.tooltip.newLocation;

            location[0] = current[0];
            location[1] = current[1];
            this.tooltip.oldLocation = location;
          }

          int[] previous = this.tooltip.oldLocation;

          unchanged: {
            if (previous[0] == this.tooltip.newLocation[0]) {
              int previousY = previous[1];
              int[] current = this.tooltip.newLocation;
              if (previousY == current[1]) {
                break unchanged;
              }
            }

            // Reports the offset from the last location. (100,200) to (110,190) gives (10,-10).
            this.tooltip.offsetBy(
                    this.tooltip.newLocation[0] - previous[0],
                    this.tooltip.newLocation[1] - previous[1]
            );
          }

          previous = this.tooltip.oldLocation;

          int[] current = this.tooltip.newLocation;

          // oldLocation is updated in place, so the next offset is relative to this frame.
          previous[0] = current[0];
          previous[1] = this.tooltip
                             .newLocation[1];
        }
      }
    }

    // Always returns true, so drawing is never cancelled.
    return true;
  }

  public PreDrawListener(Tooltip tooltip) {
    super();
    this.tooltip = tooltip;
  }

  public final Tooltip tooltip;

}
