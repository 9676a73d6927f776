package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): an ad loader task. No ad is loaded or shown. */
public interface LoaderTask {
}
