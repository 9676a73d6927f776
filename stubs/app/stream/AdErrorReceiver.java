package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of ad errors. No ad is loaded or shown. */
public interface AdErrorReceiver {
    void onError(AdErrorInfo info);
}
