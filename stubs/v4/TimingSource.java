package v4;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a piece of the ads SDK's internals (not served): the source of timings with its tracker, which keeps what is recorded. No ad is loaded or shown. */
public class TimingSource {
    public static class Tracker {
        public final List<String> records = new ArrayList<>();

        public void record(int event, long elapsed) {
            records.add(event + ":" + elapsed);
        }

        public void recordWithMessage(int event, long elapsed, Object a, Object b, Object c, String message) {
            records.add(event + ":" + elapsed + ":" + message);
        }
    }

    public final Tracker tracker = new Tracker();
}
