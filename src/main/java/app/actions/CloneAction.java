/*
 * Clones a coin from a paged screen, either in place or through a separate clone screen, depending
 * on the kind code.
 */
package app.actions;

import android.content.Context;
import android.os.Bundle;

import app.model.Coin;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import app.ui.tasks.PagedScreen;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;

public class CloneAction extends Action {
    /**
     * 9 selects the in-place copy on activity; any other value opens the clone screen.
     */
    public final int kind;
    public final PagedScreen activity;
    public final Coin item;
    public final BaseActivity host;

    public CloneAction(Context context, int kind, PagedScreen activity, Coin item, BaseActivity host) {
        super(context);

        this.kind = kind;
        this.activity = activity;
        this.item = item;
        this.host = host;
    }

    @Override
    public void run() {
        // Kind 9 adds the coin to the current screen; any other kind opens the clone screen
        if (kind == 9) {
            // The list is refreshed before the coin is added, so addCoin works on the current
            // data.
            activity.refreshList(-1, true);
            activity.addCoin(item);
        } else {
            final Bundle params = new Bundle();

            params.putSerializable("moneta", item);

            // The coin travels under the key "moneta". host must also be a PagedScreen here,
            // because its resultCallback receives the result for request code 109.
            ActivityLauncher.start(MascheraClonazione.class,
                    params, host, ((PagedScreen) host).resultCallback, 109);
        }
    }
}
