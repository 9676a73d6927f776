package app.dispatch;

import it.dv.pocket.engine.gui.maschere.MascheraGriglia;

/**
 * Shows the grid that UiTaskRunnable kind 18 built: the items found by the search, or else the
 * countries, with the count, through DispatchRunnable code 12.
 */
public final class PostLoadRunnable implements Runnable {
    private final MascheraGriglia griglia;

    public PostLoadRunnable(MascheraGriglia griglia) {
        this.griglia = griglia;
    }

    @Override
    public void run() {
        boolean found = griglia.searchCriteria != null && griglia.searchCriteria.hasFilters();
        griglia.plainAdapter = griglia.groupedAdapter = found ? griglia.fotoAdapter : griglia.versoAdapter;
        griglia.counterText = griglia.pendingSearch;
        new DispatchRunnable(griglia).run();
    }
}
