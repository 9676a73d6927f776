/*
 * Handles the positive answer to the download screen's two questions, working directly on that
 * screen's public fields. For kind 0 it removes the row stored in pendingDeleteRow and clears the
 * field. For kind 1 it builds the positions dialog in code, stores a new table and the dialog on
 * the screen, adds one empty position row and shows the dialog. The dialog's buttons send their
 * clicks back to the screen, which tells them apart by id.
 */
package listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import app.actions.GridSpinnerAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * Yes in the download screen's questions: kind 0 removes the position row asked about; kind 1
 * opens the dialog where the places of the downloaded items and their order are chosen.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final MascheraDownload screen;
    private final int kind;

    public ConfirmClickListener(MascheraDownload screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            // The row to remove must have been stored in pendingDeleteRow before this question was
            // asked.
            screen.positionsTable.removeView(screen.pendingDeleteRow);
            screen.pendingDeleteRow = null;
            return;
        }
        LinearLayout content = new LinearLayout(screen);
        content.setOrientation(LinearLayout.VERTICAL);
        // A fresh table replaces the screen's previous one, so rows from an earlier dialog are not
        // carried over.
        screen.positionsTable = new TableLayout(screen);
        screen.positionsTable.addView(screen.createHeaderRow(new String[]{screen.getString(R.string.book),
                screen.getString(R.string.position), screen.getString(R.string.position), ""}, -1, null));
        content.addView(screen.positionsTable);
        // The items are placed in the order of a column of the download table.
        MySpinner order = new MySpinner(screen);
        order.setId(R.id.cboTipoOrdinamento);
        order.setAdapter(new GridSpinnerAdapter<>(screen, R.layout.spinner_big_layout, new String[]{
                screen.getString(R.string.value), screen.getString(R.string.year), screen.getString(R.string.km)}));
        content.addView(order);
        MyCheckButton reverse = new MyCheckButton(screen);
        reverse.setId(R.id.chkVersoOrdinamento);
        content.addView(reverse);
        content.addView(button(R.id.btnAddPositions, R.string.add));
        content.addView(button(R.id.btnOkPositions, R.string.ok));
        content.addView(button(R.id.btnClosePositions, R.string.cancel));
        screen.positionsDialog = new Dialog(screen);
        screen.positionsDialog.setContentView(content);
        // Called after positionsTable is set and before show, so the dialog opens with one row to
        // fill in.
        screen.addPositionRow();
        screen.positionsDialog.show();
    }

    private Button button(int id, int text) {
        Button button = new Button(screen);
        button.setId(id);
        button.setText(text);
        // The screen is the click listener and tells the three buttons apart by the ids set above.
        button.setOnClickListener(screen);
        return button;
    }
}
