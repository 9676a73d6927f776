package app.stream;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a piece of the ads SDK's internals (not served): a network request with its delivery state. No ad is loaded or shown. */
public class NetworkRequest<T> {
    public final Object lock = new Object();
    public boolean responseDelivered;
    public final List<String> markers = new ArrayList<>();
    /** The result handed over by the delivery, on the delivering thread. */
    public volatile RequestResult<T> result;

    public void mark(String tag) {
        markers.add(tag);
    }

    public void deliver(RequestResult<T> result) {
        this.result = result;
    }
}
