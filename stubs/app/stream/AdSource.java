package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a source of ads. No ad is loaded or shown. */
public interface AdSource {
}
