package app.stream;

import java.util.concurrent.Executor;

/** Stand-in for a piece of the ads SDK's internals (not served): an executor of future listeners. No ad is loaded or shown. */
public interface FutureExecutor extends Executor {
}
