package com.google.android.gms.internal.ads;

/** Stand-in for a piece of the ads SDK's internals (not served): a source object. No ad is loaded or shown. */
public class j0_2 {
}
