/*
 * Handles taps on the quick-action menu shown for one wanted coin, turning the chosen action id
 * into a screen launch, a dialog or a confirmation prompt. The host activity, screen handle, coin
 * and search criteria are fixed at construction and shared by every action. Ids other than those
 * handled fall through and do nothing.
 */
package app.actions;

import android.app.AlertDialog;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import app.ui.tasks.WantedDetailScreen;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import model.WantedCoin;
import results.ScreenHandle;
import app.search.SearchCriteria;

/**
 * listener delle voci del menu QuickAction
 */
public final class CoinContextMenuListener implements
        QuickAction.OnActionItemClickListener {

    /**
     * Activity that launches each screen and owns the confirmation dialog.
     */
    private final BaseActivity host;
    private final ScreenHandle handle;
    private final WantedCoin coin;
    /**
     * Passed only to the slideshow, alongside the start position.
     */
    private final SearchCriteria criteria;

    public CoinContextMenuListener(final BaseActivity host,
                                   final ScreenHandle handle,
                                   final WantedCoin moneta, final SearchCriteria criterioRicerca) {
        this.host = host;
        this.handle = handle;
        this.coin = moneta;
        this.criteria = criterioRicerca;

    }

    @Override
    public final void onItemClick(ActionItem action) {

        // Created for each click but filled only by action 2.
        Bundle params = new Bundle();
        switch (action.getActionId()) {
            case 1:
                // The boolean tells the detail screen whether the shared wanted list is empty at
                // the time of the tap.
                WantedDetailScreen.show(host,
                        handle, MascheraWantedList.items.size() == 0,
                        coin);
                break;
            case 2:
                // The detail reads a stamp to copy as a new wanted one under "monetaInHavingList".
                params.putSerializable("monetaInHavingList",
                        coin);
                ActivityLauncher.start(AppContext.wantedDetailMask,
                        params, this.host);
                break;
            case 3:
                MascheraFoto.open(this.host, coin,
                        true, null, null);
                break;
            case 4:
                // Opens the nation screen for the coin's nation code, with the flag set to false.
                MascheraNazione.open(this.host,
                        coin.nation.code, false);
                break;
            case 5:

                // A coin with position -1 opens the slideshow at 0; a coin at position 4 opens it
                // at 4.
                int stPos = coin.position != -1 ? coin.position : 0;

                int[] indexes = MascheraWantedListSlideShow.indexes;
                Bundle slideShowParams = new Bundle();
                slideShowParams.putInt("pos_moneta", stPos);
                slideShowParams.putParcelable("criterioRicerca", criteria);
                // The start position goes in the bundle under pos_moneta and the criteria under
                // criterioRicerca.
                ActivityLauncher.start(MascheraWantedListSlideShow.class,
                        slideShowParams, host);
                break;
            case 6:
                // Conferma cancellazione moneta
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                int string = R.string.confirm_coin_delete;
                String tempString = AppUtils.defaultText;
                // The dialog is not cancelable, so the user must answer. Only "yes" deletes,
                // through DeleteConfirmListener.
                builder.setMessage(AppUtils.formatMessage(host, host.getString(string)))
                        .setCancelable(false)
                        .setPositiveButton(host.getString(R.string.yes),
                                new DeleteConfirmListener(coin,
                                        host)).setNegativeButton(
                        host.getString(R.string.no), NegativeButtonListener.INSTANCE).show();
                break;
            case 11:
                // Only a MascheraPagina host can supply the current page, so on any other host
                // action 11 does nothing. The position dialog also gets the coin's series id and
                // nation code, with 102 as its last argument.
                if (host instanceof MascheraPagina)
                    MascheraDialogPosizione.open(host,
                            ((MascheraPagina) host).currentPage(), coin.getSeriesId(),
                            coin.nation.code, false, true, null,
                            102);
                break;
            case 12:
                MascheraAppuntiGrafici.open(host,
                        coin, true);
                break;
        }

    }
}
