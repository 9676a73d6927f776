package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a call made on a listener. No ad is loaded or shown. */
public interface ListenerCall {
}
