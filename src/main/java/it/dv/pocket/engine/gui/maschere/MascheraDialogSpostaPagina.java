/*
 * Lets the user pick a source book and one of its positions, then a target book and one of its
 * places, using four spinners filled from a copy of CollectionSettings.books. Choosing a book in
 * either book spinner refills its paired position spinner with the numbers 1 to n, through bind.
 * The move button does nothing until all four spinners have a selection. It then asks yes or no,
 * and the yes button goes to an ActionClickListener given this activity, whose spinners are public
 * fields.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import app.actions.ActionClickListener;
import app.actions.BookSpinnerAdapter;
import app.actions.NegativeButtonListener;
import app.actions.CollectionSettings;
import app.model.PositionFormatter;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * Moves one position from a book to a place in the same or another book. The move itself runs
 * in ActionClickListener after confirmation.
 */
public class MascheraDialogSpostaPagina extends BaseActivity {
    public Spinner fromSpinner, toSpinner, fromPositionSpinner, toPositionSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new list is built here, so the adapters work on this copy and not on the
        // CollectionSettings list itself.
        List<PositionFormatter> books = new ArrayList<>(CollectionSettings.books);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        fromSpinner = new Spinner(this);
        fromPositionSpinner = new Spinner(this);
        toSpinner = new Spinner(this);
        toPositionSpinner = new Spinner(this);
        // The target list offers one more place, after its last position.
        bind(fromSpinner, fromPositionSpinner, books, 0);
        bind(toSpinner, toPositionSpinner, books, 1);
        Button ok = new Button(this);
        ok.setText(R.string.move);
        ok.setOnClickListener(v -> {
            // A selection can be null when there are no books, or when the source book has no
            // positions and so yields an empty number list.
            if (fromSpinner.getSelectedItem() != null && toSpinner.getSelectedItem() != null
                    && fromPositionSpinner.getSelectedItem() != null && toPositionSpinner.getSelectedItem() != null) {
                new AlertDialog.Builder(this).setMessage(R.string.move).setCancelable(false)
                        .setPositiveButton(R.string.yes, new ActionClickListener(this))
                        .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show();
            }
        });
        layout.addView(fromSpinner);
        layout.addView(fromPositionSpinner);
        layout.addView(toSpinner);
        layout.addView(toPositionSpinner);
        layout.addView(ok);
        setContentView(layout);
    }

    /**
     * Gives the book spinner an adapter over books and rebuilds the paired position spinner on
     * each book selection; extra is 0 for the source and 1 for the target.
     */
    private void bind(Spinner book, final Spinner position, List<PositionFormatter> books, final int extra) {
        book.setAdapter(new BookSpinnerAdapter(this, books));
        book.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                List<String> numbers = new ArrayList<>();
                // For example, a book with 12 items gives 1 to 12 as a source and 1 to 13 as a
                // target; a book with no items gives no source positions at all.
                int count = ((PositionFormatter) parent.getItemAtPosition(index)).items.size() + extra;
                for (int i = 1; i <= count; i++) numbers.add(String.valueOf(i));
                // A fresh adapter is set on each book change, so the position choice starts again
                // from the first number.
                position.setAdapter(new ArrayAdapter<>(MascheraDialogSpostaPagina.this,
                        android.R.layout.simple_spinner_item, numbers));
            }

            // With no book selected, the position spinner keeps whatever numbers it last had.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
