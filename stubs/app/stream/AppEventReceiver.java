package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of app events sent by an ad. No ad is loaded or shown. */
public interface AppEventReceiver {
    void onAppEvent(String name, String data);
}
