/*
 * Writes a position move to storage and then tells the move screen. Each formatter is stored as a
 * record keyed by its id as text. Then each Coin is saved through CoinSaver and each Coin2 through
 * CoinStore. Only after all of these writes is a UiTaskRunnable for the screen posted to the
 * shared handler.
 */
package app.actions;

import java.util.List;

import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.model.Coin2;
import app.model.PositionFormatter;
import app.result.AppContext;
import app.storage.DataStore;
import app.stream.CoinStore;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import persistence.CoinSaver;

/**
 * Stores the books and items renumbered by a position move, then closes the move screen with
 * RESULT_OK. A book is kept as a record of kind "PositionFormatter" under its id.
 */
public final class ReorderPositionsTask implements Runnable {
    private final MascheraDialogSpostaPagina screen;
    private final PositionFormatter[] formatters;
    private final List<Coin> coins;
    private final List<Coin2> coins2;

    public ReorderPositionsTask(MascheraDialogSpostaPagina screen, PositionFormatter[] formatters,
                                List<Coin> coins, List<Coin2> coins2) {
        this.screen = screen;
        this.formatters = formatters;
        this.coins = coins;
        this.coins2 = coins2;
    }

    @Override
    public void run() {
        DataStore store = DataStore.instance;
        for (PositionFormatter f : formatters) {
            String ref = String.valueOf(f.id);
            // A result of 0 means no record exists for this key yet, so one is inserted. Otherwise
            // that record is overwritten, so repeating the move does not add duplicates.
            long id = store.findRecordId("PositionFormatter", ref);
            if (id == 0) store.insertRecord("PositionFormatter", ref, f);
            else store.updateRecord(id, ref, f);
        }
        for (Coin coin : coins) {
            CoinSaver.save(coin, true);
        }
        for (Coin2 coin : coins2) {
            CoinStore.save(coin, true);
        }
        // Posting comes last, so the screen's task runs only after every save above has returned.
        AppContext.globals.handler.post(new UiTaskRunnable(screen));
    }
}
