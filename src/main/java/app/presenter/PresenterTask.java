package app.presenter;

import presenters.ConfigPresenter;

/** Shows the collections again (mode 1, after one was deleted), or the whole settings screen (mode 0, after a switch). */
public class PresenterTask implements Runnable {
    private final ConfigPresenter presenter;
    private final int mode;

    public PresenterTask(ConfigPresenter presenter, int mode) {
        this.presenter = presenter;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 1)
            presenter.load();
        else
            presenter.screen.populateViews();
    }
}
