/*
 * Handles the button clicks of dialogs opened by the settings screen, with the fixed kind deciding
 * what a click does: drop a pending row deletion, build and show the dialog for import positions,
 * or close the screen after the migration errors. All state lives on the MascheraConfig passed in,
 * which is both the Context for new views and the click handler for the buttons this class
 * creates.
 */
package app.ui.tasks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/** Dialog buttons of the settings screen; kind selects the action. */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds pendingDeleteRow, positionsTable and positionsDialog, which the cases below set, and
     * receives the clicks of the positions dialog's buttons.
     */
    public final MascheraConfig config;
    /**
     * Only 0, 1 and 2 are handled; for any other value onClick does nothing, not even dismiss the
     * dialog.
     */
    public final int kind;

    public ButtonClickListener(MascheraConfig config, int kind) {
        this.config = config;
        this.kind = kind;
    }

    /**
     * The three buttons share config as their OnClickListener, so config can only tell them apart
     * by the id set here.
     */
    private Button button(int id, int text) {
        Button button = new Button(config);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(config);
        return button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not read, so every button of a dialog built with one kind acts the
        // same.
        switch (kind) {
            // No to a delete: the row stays.
            case 0:
                // Clearing the row kept for deletion before the dismiss means no later step can
                // act on it.
                config.pendingDeleteRow = null;
                dialog.dismiss();
                break;
            // Import with positions: the dialog where the ranges of places to keep are chosen.
            case 1: {
                Dialog positions = new Dialog(config);
                positions.setTitle(R.string.position);
                LinearLayout content = new LinearLayout(config);
                content.setOrientation(LinearLayout.VERTICAL);
                // A fresh table replaces any earlier one on config; its header row has three
                // columns: a book heading and two position headings.
                config.positionsTable = new TableLayout(config);
                config.positionsTable.addView(config.createHeaderRow(new String[]{config.getString(R.string.book),
                        config.getString(R.string.position), config.getString(R.string.position)}, -1, null));
                content.addView(config.positionsTable);
                CheckBox skip = new CheckBox(config);
                skip.setId(R.id.chkSkipPosPerScarti);
                skip.setText(R.string.config_skip_outside);
                content.addView(skip);
                content.addView(button(R.id.btnAddPositions, R.string.add));
                content.addView(button(R.id.btnOkPositions, R.string.ok));
                content.addView(button(R.id.btnClosePositions, R.string.cancel));
                positions.setContentView(content);
                // Both the dialog and the table are stored on config before addPositionRow runs,
                // so they are already in place when it is called.
                config.positionsDialog = positions;
                config.addPositionRow();
                positions.show();
                break;
            }
            // The migration errors were read: the settings screen closes, as it does when none occurred.
            case 2:
                // The dialog is dismissed before the activity finishes.
                dialog.dismiss();
                config.finish();
                break;
        }
    }
}
