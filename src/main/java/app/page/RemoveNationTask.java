package app.page;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.storage.DataStore;
import app.ui.tasks.PagedScreen;

/**
 * Deletes a nation, already taken out of the loaded list, from the store together with its items;
 * then closes the confirmation dialog and, on the UI thread, shows the first nation left.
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
            ((BaseAdapter) screen.gallery.getAdapter()).notifyDataSetChanged();
            if (AppContext.data.nations.isEmpty()) screen.refreshList(-1, true);
            else screen.showNation(AppContext.data.nations.get(0));
        });
    }
}
