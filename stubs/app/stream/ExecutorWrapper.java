package app.stream;

import java.util.concurrent.Executor;

/** Stand-in for a piece of the ads SDK's internals (not served): an executor that runs tasks on the executor it wraps. No ad is loaded or shown. */
public class ExecutorWrapper implements FutureExecutor {
    public final Executor executor;

    public ExecutorWrapper(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
