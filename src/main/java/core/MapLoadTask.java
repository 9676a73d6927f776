package core;

import java.util.ArrayList;

import app.result.ActionTask;
import presenters.ListPresenter;

/** Fills the maps table from the stored maps (ActionTask kind 19), or with the bundled map files while none is stored. */
public class MapLoadTask implements Runnable {
    private final ActionTask task;

    public MapLoadTask(ListPresenter presenter, ArrayList<String> files) {
        task = new ActionTask(presenter, files);
    }

    @Override
    public void run() {
        task.run();
    }
}
