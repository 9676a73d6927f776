package v4;

/** Stand-in for a piece of the ads SDK's internals (not served): the source of timings; its tracker reports to the SDK, which is not here. No ad is loaded or shown. */
public class TimingSource {
    public static class Tracker {
        public void record(int event, long elapsed) {
        }

        public void recordWithMessage(int event, long elapsed, Object a, Object b, Object c, String message) {
        }
    }

    public final Tracker tracker = new Tracker();
}
