package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a holder of an ad session. No ad is loaded or shown. */
public interface SessionHolder {
}
