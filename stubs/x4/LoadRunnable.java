package x4;

import app.stream.CallbackDispatcher;
import app.stream.LoadResult;

/** Stand-in for a piece of the ads SDK's internals (not served): the step that hands a load result on; no ad is loaded here, so it does nothing. No ad is loaded or shown. */
public class LoadRunnable implements Runnable {
    public LoadRunnable(CallbackDispatcher dispatcher, LoadResult result) {
    }

    @Override
    public void run() {
    }
}
