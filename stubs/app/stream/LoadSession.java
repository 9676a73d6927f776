package app.stream;

import com.google.android.gms.internal.ads.y1_2;

/** Stand-in for a piece of the ads SDK's internals (not served): an ad load session: state 1 new, 3 loading. No ad is loaded or shown. */
public class LoadSession {
    /** Times the load for the SDK's reports; not kept here. */
    public static class Stopwatch {
        public void start() {
        }
    }

    public final Object lock = new Object();
    public int state = 1;
    public boolean started;
    public String query;
    public final Stopwatch stopwatch = new Stopwatch();
    public final y1_2 future = new y1_2();
}
