package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a callback of a finished future. No ad is loaded or shown. */
public interface ResultCallback {
    void deliver(Object result);

    void onError(Throwable error);
}
