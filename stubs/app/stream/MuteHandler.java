package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the handler of the ad's mute state. No ad is loaded or shown. */
public interface MuteHandler {
}
