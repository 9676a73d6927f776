package x4;

import app.stream.ActionDispatcher;
import app.stream.LoadResult;

/** Stand-in for a piece of the ads SDK's internals (not served): the step that hands a load result on; here no ad is loaded, so it only keeps them. No ad is loaded or shown. */
public class LoadRunnable implements Runnable {
    public final ActionDispatcher dispatcher;
    public final LoadResult result;
    public boolean ran;

    public LoadRunnable(ActionDispatcher dispatcher, LoadResult result) {
        this.dispatcher = dispatcher;
        this.result = result;
    }

    @Override
    public void run() {
        ran = true;
    }
}
