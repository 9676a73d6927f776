package app.stream;

import android.content.Context;

/** Stand-in for a piece of the ads SDK's internals (not served): the opening of the full-screen ad. No ad is loaded or shown. */
public interface OverlayAction {
    void showAdOverlay(boolean enabled, Context context);
}
