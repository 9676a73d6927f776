package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a future that listeners can wait on. No ad is loaded or shown. */
public interface ListenableResult {
}
