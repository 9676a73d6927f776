package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a clock. No ad is loaded or shown. */
public interface ClockSource {
}
