/*
 * Deletes a wanted coin and then updates whichever screen is showing, in two steps run by two
 * instances of this class. The constructor taking the coin first sets action 0, which deletes from
 * CoinStore and posts a second instance, built with the host first, to AppContext.globals.handler.
 * That instance runs action 1, which refreshes the UI and cancels the dialog.
 */
package app.actions;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.CoinStore;
import model.WantedCoin;

/**
 * Task per l'aggiornamento della lista delle monete richieste
 */
public final class WantedListAction implements Runnable {
    private final WantedCoin coin;

    private final BaseActivity host;

    private final DialogInterface dialog;

    private final int action;

    public WantedListAction(WantedCoin coin, BaseActivity host, DialogInterface dialog) {
        action = 0;
        this.coin = coin;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CoinStore.delete(coin);
                AppContext.globals.handler.post(new WantedListAction(host, coin, dialog));
                break;
            default:
                if (host instanceof MascheraWantedList) {
                    ((MascheraWantedList) host).refresh(true);
                } else {
                    // With nothing left to show, a non-list host closes itself.
                    if (MascheraWantedList.items.size() == 0) {
                        host.finish();
                    } else if (host instanceof MascheraWantedListSlideShow) {
                        MascheraWantedListSlideShow activity = (MascheraWantedListSlideShow) host;
                        // The slideshow moves back one: deleting the coin at position 5 selects 4,
                        // and deleting position 0 gives -1, which is clamped to 0.
                        int currentPosition = coin.position - 1;

                        int count = MascheraWantedList.items.size();
                        // Positions are renumbered to match list indexes before the gallery is
                        // redrawn.
                        for (int i = 0; i < count; ++i) {
                            MascheraWantedList.items.get(i).position = i;
                        }
                        BaseAdapter adapter = (BaseAdapter) activity.gallery.getAdapter();
                        adapter.notifyDataSetChanged();

                        if (count > 0) {
                            activity.selectPosition(currentPosition <= -1 ? 0 : currentPosition);
                        }
                    }
                }
                // Every action 1 branch ends here, closing the dialog.
                dialog.cancel();
        }
    }

    public WantedListAction(BaseActivity host, WantedCoin coin, DialogInterface dialog) {
        action = 1;
        this.host = host;
        this.coin = coin;
        this.dialog = dialog;
    }
}
