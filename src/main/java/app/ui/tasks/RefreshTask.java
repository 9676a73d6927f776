package app.ui.tasks;

import it.dv.pocket.engine.gui.maschere.MascheraSchede;

/**
 * Shows the cards of the screen again, on the UI thread, after the nation was saved (mode 1) or a
 * card was deleted (mode 2, which also drops the selection).
 */
public final class RefreshTask implements Runnable {
    public final MascheraSchede screen;
    public final int mode;

    public RefreshTask(MascheraSchede screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            screen.cardList.clearChoices();
        }
        screen.showCards();
    }
}
