package app.stream;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Stand-in for a piece of the ads SDK's internals (not served): an executor posting to a handler. No ad is loaded or shown. */
public class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
