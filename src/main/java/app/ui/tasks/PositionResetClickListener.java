package app.ui.tasks;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;

import app.model.Coin;
import app.result.AppContext;

/**
 * Dialog button that clears the stored placement of one coin.
 */
public final class PositionResetClickListener implements DialogInterface.OnClickListener {

    private final MascheraDialogPosizione dialog;
    private final int position;
    private final Coin item;

    public PositionResetClickListener(MascheraDialogPosizione dialog, int position, Coin item){
        super();
        this.dialog = dialog;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter named dialog shadows the field, so the screen is read through this.dialog,
        // and cancel below acts on the clicked DialogInterface.
        MascheraDialogPosizione screen = this.dialog;
        screen.refreshPosition(this.position);
        // Only the first coin with a matching id is reset; its four place levels all become 0.
        for(Coin i : AppContext.results.coins) {
            if(i.id != this.item.id) {
                continue;
            }
            i.posLevel1 = 0;
            i.posLevel2 = 0;
            i.posLevel3 = 0;
            i.posLevel4 = 0;
            break;
        }

        // Close the dialog
        dialog.cancel();
    }
}
