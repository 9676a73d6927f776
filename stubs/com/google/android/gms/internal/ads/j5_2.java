package com.google.android.gms.internal.ads;

/** Stand-in for a piece of the ads SDK's internals (not served): a reported event. No ad is loaded or shown. */
public class j5_2 {
}
