package x4;

import app.stream.NetworkRequest;
import app.stream.RequestResult;

/** Stand-in for a piece of the ads SDK's internals (not served): the delivery of a result to its request, then of the follow-up. No ad is loaded or shown. */
public class DeliveryRunnable implements Runnable {
    private final NetworkRequest request;
    private final RequestResult result;
    private final Runnable next;

    public DeliveryRunnable(NetworkRequest request, RequestResult result, Runnable next) {
        this.request = request;
        this.result = result;
        this.next = next;
    }

    @Override
    public void run() {
        request.deliver(result);
        if (next != null) next.run();
    }
}
