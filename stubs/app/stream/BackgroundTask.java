package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a task run in the background. No ad is loaded or shown. */
public interface BackgroundTask extends Runnable {
}
