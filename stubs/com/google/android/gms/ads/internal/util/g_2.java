package com.google.android.gms.ads.internal.util;

/** Stand-in for a piece of the ads SDK's internals (not served): the SDK's utilities: g tells whether a ping goes through the SDK's own client. No ad is loaded or shown. */
public class g_2 {
    public static boolean g(Object context) {
        return false;
    }
}
