package app.stream;

import java.util.function.Consumer;

/** Stand-in for a piece of the ads SDK's internals (not served): the relay of an event to its listeners, of which there are none here. No ad is loaded or shown. */
public class ListenerRelay {
    public static class Listeners {
        public void forEachListener(Consumer<AdEventReceiver> call) {
        }
    }

    public final Listeners listeners = new Listeners();
}
