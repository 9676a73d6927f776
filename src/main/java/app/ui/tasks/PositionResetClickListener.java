/*
 * Clears a coin's stored place when a dialog button is clicked. The screen's position row is
 * refreshed, the first coin in the shared coin list with the item's id gets all four levels set to
 * 0, and the dialog is cancelled.
 */
package app.ui.tasks;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;

import app.model.Coin;
import app.result.AppContext;

public final class PositionResetClickListener implements DialogInterface.OnClickListener {

    private final MascheraDialogPosizione screen;
    private final int position;
    private final Coin item;

    public PositionResetClickListener(MascheraDialogPosizione screen, int position, Coin item){
        super();
        this.screen = screen;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.refreshPosition(this.position);
        // Only the first coin with a matching id is reset; its four place levels all become 0.
        for(Coin coin : AppContext.data.coins) {
            // Matching is by id, so the item passed in need not be the same object as the listed
            // coin.
            if(coin.id != this.item.id) {
                continue;
            }
            coin.posLevel1 = 0;
            coin.posLevel2 = 0;
            coin.posLevel3 = 0;
            coin.posLevel4 = 0;
            break;
        }

        // Close the dialog
        dialog.cancel();
    }
}
