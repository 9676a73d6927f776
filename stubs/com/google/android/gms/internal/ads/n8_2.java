package com.google.android.gms.internal.ads;

/** Stand-in for a piece of the ads SDK's internals (not served): a callback interface. No ad is loaded or shown. */
public interface n8_2 {
}
