package app.actions;

import android.content.DialogInterface;

/**
 * "No" button of a confirmation dialog: closes the dialog and does nothing else.
 */
public final class NegativeButtonListener implements DialogInterface.OnClickListener {
    public static final NegativeButtonListener INSTANCE = new NegativeButtonListener();

    @Override
    public void onClick(DialogInterface d, int which) {
        d.cancel();
    }
}
