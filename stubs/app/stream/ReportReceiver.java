package app.stream;

import com.google.android.gms.internal.ads.j5_2;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of reported events. No ad is loaded or shown. */
public interface ReportReceiver {
    void onReport(j5_2 event, String label);
}
