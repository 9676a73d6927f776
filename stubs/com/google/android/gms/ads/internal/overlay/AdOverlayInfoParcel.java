package com.google.android.gms.ads.internal.overlay;

/** Stand-in for a piece of the ads SDK's internals (not served): the description of a full-screen ad. No ad is loaded or shown. */
public class AdOverlayInfoParcel {
}
