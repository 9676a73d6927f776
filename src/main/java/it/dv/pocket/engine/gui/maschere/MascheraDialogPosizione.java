/*
 * Lets the user pick a position, a book from CollectionSettings.books plus three numeric levels
 * that each start at 1, and returns it as one space-separated string. The static starters only
 * launch the screen for a result under the request code given: open uses startActivityForResult,
 * show goes through ActivityLauncher with the handle, and start delegates to show. When the intent
 * carries a coin, a reset button asks for confirmation and hands that coin to
 * PositionResetClickListener, which answers through refreshPosition.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.actions.BookSpinnerAdapter;
import app.actions.CollectionSettings;
import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.model.PositionFormatter;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import app.ui.tasks.PositionResetClickListener;
import results.ScreenHandle;
import it.dv.pocket.engine.R;

/**
 * Picks a position: a book and three numbers. The result extra "nuovaPosizione" holds the four
 * levels separated by spaces, e.g. "2 5 1 3". Given an item under "moneta", Reset clears its place
 * (PositionResetClickListener) and answers "0 0 0 0".
 */
public class MascheraDialogPosizione extends BaseActivity {
    private final EditText[] levels = new EditText[3];
    /** The book choice, which the tutorial points at (UiTaskRunnable kind 14). */
    public View anchorView;
    private Spinner book;

    public static void open(BaseActivity host, Object page, Object seriesId, String nationCode,
                            boolean readOnly, boolean move, Object extra, int requestCode) {
        host.startActivityForResult(new Intent(host, MascheraDialogPosizione.class), requestCode);
    }

    /** Opens the picker through a result handle; the chosen place comes back under requestCode. */
    public static void show(Activity host, ScreenHandle<Intent> handle, String position, String nationCode,
                            boolean readOnly, boolean move, Object extra, int requestCode) {
        ActivityLauncher.start(MascheraDialogPosizione.class, null, host, handle, requestCode);
    }

    public static void start(BaseActivity host, ScreenHandle<Intent> handle, int[] position, String nationCode,
                             boolean readOnly, boolean move, Object extra, int requestCode) {
        show(host, handle, null, nationCode, readOnly, move, extra, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy, so the spinner's adapter does not share the settings list.
        List<PositionFormatter> books = new ArrayList<>(CollectionSettings.books);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        book = new Spinner(this);
        book.setAdapter(new BookSpinnerAdapter(this, books));
        layout.addView(book);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new EditText(this);
            levels[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            levels[i].setText("1");
            layout.addView(levels[i]);
        }
        Button ok = new Button(this);
        ok.setText(R.string.position);
        ok.setOnClickListener(v -> {
            PositionFormatter chosen = (PositionFormatter) book.getSelectedItem();
            // With an empty book list nothing is selected, so OK does nothing and the screen stays
            // open.
            if (chosen == null) return;
            // Book id first, then each level trimmed: book id 4 with levels " 12", "3" and "1"
            // gives "4 12 3 1".
            StringBuilder position = new StringBuilder().append(chosen.id);
            for (EditText level : levels) {
                position.append(' ').append(level.getText().toString().trim());
            }
            setResult(RESULT_OK, new Intent().putExtra("nuovaPosizione", position.toString()));
            finish();
        });
        layout.addView(ok);
        Coin item = (Coin) getIntent().getSerializableExtra("moneta");
        if (item != null) {
            Button reset = new Button(this);
            reset.setText(R.string.reset_position);
            // Cancel passes a null listener, so that button only dismisses the dialog.
            reset.setOnClickListener(v -> new AlertDialog.Builder(this).setMessage(R.string.confirm_reset_position)
                    .setPositiveButton(android.R.string.ok, new PositionResetClickListener(this, 0, item))
                    .setNegativeButton(android.R.string.cancel, null).show());
            layout.addView(reset);
        }
        setContentView(layout);
        // Set before the post, so the runnable, which runs on the UI thread after onCreate
        // returns, finds the spinner.
        anchorView = book;
        book.post(new UiTaskRunnable(this));
    }

    /** After a reset: answers the cleared place and closes (the book index is not needed then). */
    public void refreshPosition(int position) {
        // Answers the fixed all-zero form whatever position is passed in, in the same four-slot
        // shape that OK produces.
        setResult(RESULT_OK, new Intent().putExtra("nuovaPosizione", "0 0 0 0"));
        finish();
    }
}
