package app.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for a piece of the ads SDK's internals (not served): the relay of an event to its listeners. No ad is loaded or shown. */
public class ListenerRelay {
    public static class Listeners {
        public final List<AdEventReceiver> items = new ArrayList<>();

        public void forEachListener(Consumer<AdEventReceiver> call) {
            for (AdEventReceiver receiver : items) call.accept(receiver);
        }
    }

    public final Listeners listeners = new Listeners();
}
