package app.page;

import android.content.DialogInterface;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.storage.DataStore;
import app.ui.tasks.PagedScreen;

/**
 * Deletes a nation, already taken out of the loaded list, from the store together with its items;
 * then closes the confirmation dialog and refreshes the screen on the UI thread.
 */
public final class RemoveNationTask implements Runnable {
    private final PagedScreen screen;
    private final Nation nation;
    private final DialogInterface dialog;

    public RemoveNationTask(PagedScreen screen, Nation nation, DialogInterface dialog) {
        this.screen = screen;
        this.nation = nation;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        for (Coin coin : nation.coins) {
            DataStore.instance.removeCoin(coin);
        }
        AppContext.data.coins.removeAll(nation.coins);
        DataStore.instance.nationDao().delete(nation.id);
        AppContext.globals.handler.post(() -> {
            dialog.cancel();
            screen.refreshList(-1, true);
        });
    }
}
