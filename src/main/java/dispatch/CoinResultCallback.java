/*
 * Applies the result of a screen started from the wanted-item detail back onto that detail screen.
 * The case is chosen by the owner's requestCode, not by the result, so the owner must set
 * requestCode before starting the screen. Results that are not OK, or that come without extras,
 * are dropped and leave the screen untouched. Every accepted result then calls applyButtonState on
 * the OK button with true.
 */
package dispatch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.List;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.colnect.ColnectCache;
import callback.ActivityResult;
import callback.ActivityResultListener;
import imageloading.ImageLoader;
import it.dv.pocket.engine.R;
import it.dv.pocket.stamps.engine.gui.MascheraWantedListDett;

/**
 * Results of the screens the wanted-item detail starts: the typology (128) and border (129)
 * pickers, the position (102), the catalogue dialog (103), the picture (101) and the sets (111).
 */
public class CoinResultCallback implements ActivityResultListener {

    private final MascheraWantedListDett owner;

    public CoinResultCallback(MascheraWantedListDett owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult) value;
        if (result.resultCode != Activity.RESULT_OK || result.data == null || result.data.getExtras() == null) {
            return;
        }
        Bundle extras = result.data.getExtras();
        switch (owner.requestCode) {
            case 128:
            case 129: {
                // For typology and border, the chosen id is stored on the owner and its name is
                // looked up in the matching cached list.
                List<Integer> ids = extras.getIntegerArrayList("listaIdx");
                // The picker allows one entry here; none clears the choice.
                int id = ids == null || ids.isEmpty() ? 0 : ids.get(0);
                if (owner.requestCode == 128) {
                    owner.tipologiaIndex = id;
                    owner.tipologiaText.setText(ColnectCache.lookupName(id, CachedList.typologyList));
                } else {
                    owner.bordoIndex = id;
                    owner.bordoText.setText(ColnectCache.lookupName(id, CachedList.borderList));
                }
                break;
            }
            case 102:
                owner.positionEdit.setText(extras.getString("nuovaPosizione"));
                break;
            case 101:
                // Replaced even when the result has no picture, which leaves photoBytes null.
                owner.photoBytes = extras.getByteArray("foto");
                ImageLoader.load((ImageView) owner.findViewById(R.id.imgFotoWL), owner, owner.photoBytes);
                break;
            case 111:
                AppUtils.showCardIcons(owner.coinId, owner.setButton, owner.groupButton);
                break;
            case 103:
                // Only the fields the dialog returned are overwritten; absent ones keep their
                // text.
                if (extras.getString("km") != null) owner.kmEdit.setText(extras.getString("km"));
                if (extras.getString("anno") != null) owner.yearEdit.setText(extras.getString("anno"));
                break;
        }
        // Also reached for a request code that no case handles.
        owner.applyButtonState(owner.okButton, true);
    }
}
