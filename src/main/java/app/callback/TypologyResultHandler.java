/*
 * Receives the typology picker's result. On RESULT_OK with data, the integer list under "listaIdx"
 * replaces the filter screen's selectedTypes.
 */
package app.callback;

import android.app.Activity;

import java.util.ArrayList;

import callback.ActivityResult;
import callback.ActivityResultListener;
import it.dv.pocket.stamps.engine.gui.MascheraDialogFiltro;

/** The typologies picked in MascheraDialogTipologica ("listaIdx") become the types the filter searches. */
public class TypologyResultHandler implements ActivityResultListener {

    private final MascheraDialogFiltro owner;

    public TypologyResultHandler(MascheraDialogFiltro owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult) value;
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            ArrayList<Integer> ids = result.data.getIntegerArrayListExtra("listaIdx");
            // A missing list leaves the earlier selection as it was instead of clearing it.
            if (ids != null) {
                owner.selectedTypes = ids;
            }
        }
    }
}
