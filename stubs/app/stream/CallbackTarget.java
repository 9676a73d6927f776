package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the target of a callback. No ad is loaded or shown. */
public interface CallbackTarget {
}
