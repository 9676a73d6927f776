package u4;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of timings. No ad is loaded or shown. */
public interface TimingListener {
    void recordTiming(int event, long startTime);

    void logTiming(int event, long startTime, String message);
}
