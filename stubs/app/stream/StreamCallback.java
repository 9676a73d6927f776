package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a callback of a stream. No ad is loaded or shown. */
public interface StreamCallback {
}
