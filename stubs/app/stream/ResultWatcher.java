package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a watcher of results. No ad is loaded or shown. */
public interface ResultWatcher {
}
