package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a network request with its delivery state. No ad is loaded or shown. */
public class NetworkRequest<T> {
    public final Object lock = new Object();
    public boolean responseDelivered;
    /** The result handed over by the delivery, on the delivering thread. */
    public volatile RequestResult<T> result;

    /** The SDK's debug log of the request's steps; not kept here. */
    public void mark(String tag) {
    }

    public void deliver(RequestResult<T> result) {
        this.result = result;
    }
}
