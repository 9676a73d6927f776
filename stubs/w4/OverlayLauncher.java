package w4;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

/** Stand-in for a piece of the ads SDK's internals (not served): the launcher of the full-screen ad, which never opens here. No ad is loaded or shown. */
public class OverlayLauncher {
    public static void open(Context context, AdOverlayInfoParcel info, boolean withAnimation) {
    }
}
