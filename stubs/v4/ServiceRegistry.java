package v4;

import com.google.android.gms.ads.internal.util.g_2;

import w4.OverlayLauncher;

/** Stand-in for a piece of the ads SDK's internals (not served): the registry of the SDK's services. No ad is loaded or shown. */
public class ServiceRegistry {
    public static final ServiceRegistry instance = new ServiceRegistry();

    public final g_2 utilities = new g_2();
    public final OverlayLauncher overlayLauncher = new OverlayLauncher();
}
