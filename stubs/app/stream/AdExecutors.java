package app.stream;

import java.util.concurrent.Executors;

/** Stand-in for a piece of the ads SDK's internals (not served): the SDK's shared executors. No ad is loaded or shown. */
public final class AdExecutors {
    public static final FutureExecutor defaultExecutor = new ExecutorWrapper(Executors.newSingleThreadExecutor());
    public static final FutureExecutor callbackExecutor = new ExecutorWrapper(Runnable::run);
}
