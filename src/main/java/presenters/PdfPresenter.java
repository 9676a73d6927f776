/*
 * Builds and reads the PDF rows of the settings table. addRow places eight views in a fixed order,
 * and collect reads the first six back by the same child indexes into PdfEntry objects. The two
 * must therefore change together. Page texts become ints through page, which turns a bad number
 * into an exception carrying the PDF label. That exception ends the whole collect.
 */
package presenters;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import model.PdfEntry;

/**
 * The PDF catalogues table of the settings screen. Row cells: first page, last page, title,
 * selected, file (a button that picks it), country code, reset and delete buttons.
 */
public class PdfPresenter {
    public final MascheraConfig screen;
    public TableLayout table;

    public PdfPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    /**
     * The order of the views here is the order that collect relies on: the first six children are
     * read as data, and the two buttons at the end are ignored.
     */
    public void addRow(String first, String last, String title, boolean selected, String path, String code) {
        TableRow row = screen.newTableRow();
        row.addView(screen.createCell(first, Gravity.END, true));
        row.addView(screen.createCell(last, Gravity.END, true));
        row.addView(screen.createCell(title, Gravity.START, true));
        CheckBox check = new CheckBox(screen);
        check.setChecked(selected);
        check.setTag("SETTA_DIRTY_SOLO");
        check.setOnClickListener(screen);
        row.addView(check);
        MyTextButton file = new MyTextButton(screen);
        file.setText(path);
        file.setTag("SELECT_PDF_BUTTON");
        file.setOnClickListener(screen);
        row.addView(file);
        row.addView(screen.createCell(code, Gravity.START, true));
        row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, screen, "RESET_PDF_BUTTON", R.string.reset));
        row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, screen, "DELETE_BUTTON", R.string.remove));
        table.addView(row, AppUtils.rowLayoutParams);
    }

    /** The rows as entries; an empty page is 0. Throws when a page is not a number. */
    public List<PdfEntry> collect() throws Exception {
        List<PdfEntry> entries = new ArrayList<>();
        // Starts at index 1, so the table's first child is never read as an entry.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            PdfEntry entry = new PdfEntry();
            entry.firstPage = page(AppUtils.getText(row.getChildAt(0)));
            entry.lastPage = page(AppUtils.getText(row.getChildAt(1)));
            entry.title = AppUtils.getText(row.getChildAt(2)).trim();
            entry.selected = ((CheckBox) row.getChildAt(3)).isChecked();
            // The path is read from the file button's text and is not trimmed, unlike the title
            // and the code.
            entry.path = AppUtils.getText(row.getChildAt(4));
            entry.code = AppUtils.getText(row.getChildAt(5)).trim();
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Trims the text first, so "" or "  " gives 0 and " 12 " gives 12.
     */
    private int page(String text) throws Exception {
        text = text.trim();
        try {
            return text.length() == 0 ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // For "x" the message is the config_pdf string followed by ": x"; the caller receives
            // no partial list.
            throw new Exception(screen.getString(R.string.config_pdf) + ": " + text);
        }
    }
}
