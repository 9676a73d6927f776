package com.google.android.gms.internal.ads;

import app.stream.ListenableResult;

/** Stand-in for a piece of the ads SDK's internals (not served): a future failed at once. No ad is loaded or shown. */
public class o8_2<T> implements ListenableResult {
    public o8_2(Throwable error) {
    }
}
