package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a counter. No ad is loaded or shown. */
public class CounterState {
    public CounterState(int value) {
    }
}
