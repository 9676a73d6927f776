package com.google.android.gms.internal.ads;

import app.stream.ListenableResult;

/** Stand-in for a piece of the ads SDK's internals (not served): the factory of immediate futures. No ad is loaded or shown. */
public class c_2 {
    public static ListenableResult a(Object value) {
        y1_2 future = new y1_2();
        future.set(value);
        return future;
    }
}
