package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a call handed an event target. No ad is loaded or shown. */
public interface EventCallback {
    void accept(Object target);
}
