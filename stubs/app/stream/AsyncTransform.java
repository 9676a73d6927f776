package app.stream;

import com.google.android.gms.internal.ads.m1_2;

/** Stand-in for a piece of the ads SDK's internals (not served): an asynchronous load step. No ad is loaded or shown. */
public interface AsyncTransform {
    ListenableResult requestLoad(m1_2 request);
}
