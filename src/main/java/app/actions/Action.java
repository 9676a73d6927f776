package app.actions;

import android.app.AlertDialog;
import android.content.Context;

import it.dv.pocket.engine.R;

/**
 * An action that may need a confirmation first. run performs it (onConfirm); execute() is the
 * answer "no" (onCancel). execute(true) asks before discarding unsaved changes, execute(false)
 * runs at once.
 */
public class Action {

    public final Context context;

    public Action(Context context) {
        this.context = context;
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void run() {
        onConfirm();
    }

    public void execute() {
        onCancel();
    }

    public void execute(boolean hasChanges) {
        if (!hasChanges) {
            run();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_discard_changes)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogClickListener(this))
                .setNegativeButton(R.string.no, new ActionClickListener(this))
                .show();
    }
}
