package app.actions;

import android.content.Context;

/** Action under the names MascheraDialogConfigPage uses. */
public abstract class CancelConfirm extends Action {

    public CancelConfirm(Context context) {
        super(context);
    }

    public abstract void onConfirmed();

    @Override
    public void onConfirm() {
        onConfirmed();
    }

    public void confirmIfNeeded(boolean hasChanges) {
        execute(hasChanges);
    }
}
