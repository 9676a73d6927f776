package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of ad responses. No ad is loaded or shown. */
public interface ResponseReceiver {
    void onResponseDetails(ResponseDetails details);
}
