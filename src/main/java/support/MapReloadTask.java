package support;

import java.util.ArrayList;

import app.result.ActionTask;
import app.result.AppContext;
import presenters.ListPresenter;

/** Loads the maps table again (after an update of the maps): the rows below the header are replaced. */
public class MapReloadTask implements Runnable {
    private final ListPresenter presenter;
    private final ArrayList<String> files;

    public MapReloadTask(ListPresenter presenter, ArrayList<String> files) {
        this.presenter = presenter;
        this.files = files;
    }

    @Override
    public void run() {
        AppContext.globals.handler.post(new Runnable() {
            @Override
            public void run() {
                presenter.table.removeViews(1, presenter.table.getChildCount() - 1);
            }
        });
        new ActionTask(presenter, files).run();
    }
}
