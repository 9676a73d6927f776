package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a provider of an immediate result. No ad is loaded or shown. */
public interface FutureProvider {
    ListenableResult immediateNull();
}
