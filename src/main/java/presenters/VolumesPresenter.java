/*
 * Builds the editable table of books on the settings screen and turns it back into book objects.
 * The table field must be set before any call, and every loop starts at child 1 because child 0 is
 * the header row. addRow appends one row per book. refreshState disables the delete button of each
 * book that some coin uses as its level-1 position. collect reads the rows back into fresh
 * PositionFormatter objects and compares them with CollectionSettings.books to rate the change.
 * onClick reorders the rows by number or by name.
 */
package presenters;

import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.model.Coin;
import app.model.Nation;
import app.model.PositionFormatter;
import app.result.AppContext;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import tags.BookTag;

/**
 * The books (volumes) table of the settings screen. Row cells: number, name, number of pages, delete.
 * A click on the header sorts the rows by that column.
 */
public class VolumesPresenter implements View.OnClickListener {
    /**
     * Supplies the row and cell factories and the strings, and is passed to createIconButton for
     * the delete button.
     */
    public final MascheraConfig screen;
    public TableLayout table;

    /** The books the rows give, and how far they change the stored ones. */
    public static class Result {
        /**
         * In table row order, which is the order collect returns them.
         */
        public List<PositionFormatter> books;
        /** 0 no change, 1 books added or renamed, 2 a book removed or renumbered. */
        public int changeLevel;
    }

    public VolumesPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    /**
     * The cell order is fixed because refreshState and collect read cells by index: 0 number, 1
     * label, 2 page count, 3 delete button. No tag is set here, and collect treats an untagged row
     * as a new book.
     */
    public View addRow(PositionFormatter book) {
        TableRow row = screen.newTableRow();
        row.addView(screen.createCell(String.valueOf(book.number), Gravity.END, true));
        row.addView(screen.createCell(book.label, Gravity.START, true));
        row.addView(screen.createCell(String.valueOf(book.pages.size()), Gravity.END, true));
        row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, screen, "DELETE_BUTTON", R.string.remove));
        table.addView(row, AppUtils.rowLayoutParams);
        return row;
    }

    /** A book that holds items cannot be deleted. */
    public void refreshState() {
        // Ids of books that coins point at; a posLevel1 of 0 or less means the coin has no book
        // and is skipped.
        Set<Integer> used = new HashSet<>();
        if (AppContext.config.nations != null) {
            for (Nation nation : AppContext.config.nations) {
                for (Coin coin : nation.coins) {
                    if (coin.posLevel1 > 0) used.add(coin.posLevel1);
                }
            }
        }
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            BookTag tag = (BookTag) row.getTag();
            // A row without a tag is a book not yet stored, so its delete button always stays
            // enabled.
            row.getChildAt(3).setEnabled(tag == null || !used.contains(tag.book.id));
        }
    }

    /** Throws when a number is missing, not a number or used twice. */
    public Result collect() throws Exception {
        Result result = new Result();
        result.books = new ArrayList<>();
        Set<Integer> numbers = new HashSet<>();
        Set<Integer> kept = new HashSet<>();
        // New books get ids above the largest stored id. For example, stored ids 1 and 4 give new
        // rows ids 5 and 6; with no stored books the first new id is 1.
        int nextId = 0;
        for (PositionFormatter book : CollectionSettings.books) {
            nextId = Math.max(nextId, book.id);
        }
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            String text = AppUtils.getText(row.getChildAt(0)).trim();
            int number;
            try {
                number = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                number = 0;
            }
            // Text that does not parse becomes 0 and is rejected. A repeated number makes
            // numbers.add return false, so rows "3" and "3" throw on the second one. The message
            // is the page_subtitle string plus the raw text.
            if (number <= 0 || !numbers.add(number)) {
                throw new Exception(screen.getString(R.string.page_subtitle) + ": " + text);
            }
            String label = AppUtils.getText(row.getChildAt(1)).trim();
            BookTag tag = (BookTag) row.getTag();
            PositionFormatter book;
            if (tag == null) {
                book = new PositionFormatter(number, label, 0, 0, PositionFormatter.defaultOptions());
                book.id = ++nextId;
                result.changeLevel = Math.max(result.changeLevel, 1);
            } else {
                PositionFormatter old = tag.book;
                kept.add(old.id);
                // A tagged row keeps the stored book's id, kind, color, options, type and mode.
                // Its pages are copied into the new object, so trimming them below leaves the
                // stored book's list intact.
                book = new PositionFormatter(number, label, old.kind, old.color, old.options);
                book.id = old.id;
                book.type = old.type;
                book.mode = old.mode;
                book.pages.addAll(old.pages);
                // Renumbering sets level 2 outright. The other branches only raise the level
                // through max, so level 2 is never lowered.
                if (number != old.number) {
                    result.changeLevel = 2;
                } else if (!label.equals(old.label)) {
                    result.changeLevel = Math.max(result.changeLevel, 1);
                }
            }
            // The number of pages: pages are added, or the last ones dropped, to reach it.
            int pages = Math.max(0, AppUtils.textToInt(row.getChildAt(2)));
            while (book.pages.size() < pages) book.pages.add(new PositionFormatter.Page());
            while (book.pages.size() > pages) book.pages.remove(book.pages.size() - 1);
            // Compared with the stored page count, since book.pages has already been resized.
            if (tag != null && pages != tag.book.pages.size()) {
                result.changeLevel = Math.max(result.changeLevel, 1);
            }
            result.books.add(book);
        }
        // A stored book that no row kept has been deleted, which counts as level 2.
        for (PositionFormatter book : CollectionSettings.books) {
            if (!kept.contains(book.id)) {
                result.changeLevel = 2;
            }
        }
        return result;
    }

    @Override
    public void onClick(View header) {
        // The position of the clicked cell within the header row. Only column 0 (number) and
        // column 1 (name) sort; clicks on the page count and delete headers do nothing.
        final int column = ((TableRow) header.getParent()).indexOfChild(header);
        if (column > 1) {
            return;
        }
        List<View> rows = new ArrayList<>();
        for (int i = 1; i < table.getChildCount(); i++) {
            rows.add(table.getChildAt(i));
        }
        Collections.sort(rows, new Comparator<View>() {
            @Override
            public int compare(View a, View b) {
                String x = ((TextView) ((TableRow) a).getChildAt(column)).getText().toString();
                String y = ((TextView) ((TableRow) b).getChildAt(column)).getText().toString();
                if (column == 0) {
                    try {
                        // Numbers compare by value, so "9" sorts before "10". If either text is
                        // not an integer, the plain string order is used for that pair.
                        return Integer.compare(Integer.parseInt(x.trim()), Integer.parseInt(y.trim()));
                    } catch (NumberFormatException e) {
                        return x.compareTo(y);
                    }
                }
                return x.compareToIgnoreCase(y);
            }
        });
        // All rows except the header are removed and added back in sorted order. They are the same
        // views, so their tags and typed text are kept.
        table.removeViews(1, rows.size());
        for (View row : rows) {
            table.addView(row);
        }
    }
}
