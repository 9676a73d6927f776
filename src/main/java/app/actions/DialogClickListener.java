/*
 * Handles the button click of an app dialog for one of eight screens or objects, chosen by the
 * constructor overload. Each constructor pairs the target with a kind code, and onClick switches
 * on that code to cast target back and act. Cases that finish in place cancel the dialog, while
 * the colour picker and bulk delete cases leave it open.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TableLayout;

import app.dialogs.ColorPicker;
import app.result.AppContext;
import app.result.AppState;
import app.ui.tasks.BulkDeleteTask;
import app.ui.tasks.PageActivity;
import app.ui.tasks.PagedScreen;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Cast in onClick to the type that kind names; the two are always set by the same constructor.
     */
    public final Object target;
    public final int kind;

    public DialogClickListener(Action action) {
        kind = 0;
        target = action;
    }

    public DialogClickListener(PagedScreen screen) {
        // The codes do not follow constructor order: the screen takes 2 and ColorPicker takes 1.
        kind = 2;
        target = screen;
    }

    public DialogClickListener(ColorPicker picker) {
        kind = 1;
        target = picker;
    }

    public DialogClickListener(PageActivity screen) {
        kind = 3;
        target = screen;
    }

    public DialogClickListener(MascheraColoriApp colori) {
        kind = 4;
        target = colori;
    }

    public DialogClickListener(MascheraDialogConfigColnect screen) {
        kind = 5;
        target = screen;
    }

    public DialogClickListener(MascheraDownload screen) {
        kind = 6;
        target = screen;
    }

    public DialogClickListener(MascheraFeedback screen) {
        kind = 7;
        target = screen;
    }

    /**
     * Ignores which, so every button the listener is attached to triggers the same branch.
     */
    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (kind) {

        case 0:
            ((Action) target).run();
            d.cancel();
            return;

        case 1:
            ColorPicker picker = (ColorPicker) target;
            ColorPicker.ColorListener listener = picker.listener;
            if (listener != null)
                listener.onColorSelected(Color.HSVToColor(picker.hsv));
            return;

        case 2:
            Activity screen = (PagedScreen) target;
            // The rating prompt is turned off and its status stored as 2 before the store page
            // opens, so it is recorded even if launching fails.
            AppState.showRateDialog = false;
            CollectionSettings.setRateStatus(2);
            // Opens the store page of the app, falling back to the web page when no store app is installed
            try {
                screen.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppContext.packageName)));
            } catch (ActivityNotFoundException e) {
                screen.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + AppContext.packageName)));
            }
            d.cancel();
            return;

        // Bulk deletion runs on the shared executor, and the dialog is not cancelled here.
        case 3:
            AppContext.executors.executor
                    .execute(new BulkDeleteTask((PageActivity) target, 0));
            return;

        case 4:
            // Removes the colour row from its table, and the dirty flag records that the colour
            // list changed.
            MascheraColoriApp colori = (MascheraColoriApp) target;
            TableLayout colorTable = (TableLayout) (colori.colorRow.getParent());
            colorTable.removeView(colori.colorRow);
            colori.dirty = true;
            colori.colorRow = null;
            d.cancel();
            return;

        case 5:
            MascheraDialogConfigColnect colnect = (MascheraDialogConfigColnect) target;
            // Removes the pending catalogue row from its table and re-enables the save button;
            // pendingRow must be non-null here.
            TableLayout colnectTable = (TableLayout) (colnect.pendingRow.getParent());
            colnectTable.removeView(colnect.pendingRow);
            colnect.pendingRow = null;
            AppUtils.setEnabled(colnect.saveButton, true);
            d.cancel();
            return;

        case 6:
            ((MascheraDownload) target).checkPositionsAndDownload();
            d.cancel();
            return;

        // Kind 7: submits the feedback screen.
        default:
            ((MascheraFeedback) target).submit();
            d.cancel();
            return;
        }
    }
}
