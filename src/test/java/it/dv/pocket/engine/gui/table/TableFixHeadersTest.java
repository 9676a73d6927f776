/*
 * Robolectric tests of TableFixHeaders that feed it a small fixed-size data source and lay it out
 * at 250x200 px. They then find built cells by their "row,column" text to check where the body and
 * header cells sit before and after moveBy, and how the layout follows a change in the data. The
 * asserted texts show header cells getting -1 as their row or column. A null from cell means no
 * child view holds that text, so the cell was not built.
 */
package it.dv.pocket.engine.gui.table;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.table.TableDataSource;

@RunWith(RobolectricTestRunner.class)
public class TableFixHeadersTest {

    /** 20 rows of 3 columns, 100x40 cells; each cell shows "row,column". */
    static class Cells implements TableDataSource {
        /**
         * registerDataSetObserver adds the table's observer here, so the test can call
         * notifyChanged on it after changing rows to make the table read the counts again.
         */
        final DataSetObservable observable = new DataSetObservable();
        /**
         * Mutable so a test can shrink the data; getRowCount reads it on every call.
         */
        int rows = 20;

        public int getRowCount() { return rows; }
        public int getColumnCount() { return 3; }
        public int getRowHeight(int row) { return 40; }
        public int getColumnWidth(int column) { return 100; }
        public void reverseItems() { }
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            // A convertView the table passes back is reused and must be a TextView; the text set
            // below is what cell matches on.
            TextView cell = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            cell.setText(row + "," + column);
            return cell;
        }
        public int getViewTypeCount() { return 1; }
        public int getDataIndex(int row, int column) { return 0; }
        public void registerDataSetObserver(DataSetObserver observer) { observable.registerObserver(observer); }
        public void unregisterDataSetObserver(DataSetObserver observer) { observable.unregisterObserver(observer); }
    }

    /**
     * Linear scan of the table's direct children that returns the first one whose text matches, or
     * null; every child is cast to TextView.
     */
    private static View cell(ViewGroup table, String text) {
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            if (text.contentEquals(((TextView) child).getText())) return child;
        }
        return null;
    }

    /**
     * Positions are only valid after a measure and layout, so each test calls this after
     * setAdapter, moveBy or a data change.
     */
    private static void layout(TableFixHeaders table) {
        table.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 250, 200);
    }

    @Test
    public void headersStayWhileTheBodyScrolls() {
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        table.setAdapter(new Cells());
        layout(table);

        View body = cell(table, "0,0");
        // The 100 px header column and the 40 px header row push body cell 0,0 to (100, 40).
        assertEquals(100, body.getLeft());
        assertEquals(40, body.getTop());
        assertEquals(100, body.getWidth());
        // Only what is in sight is built: rows 0..3 below the 40 px header, columns 0 and 1.
        assertEquals(null, cell(table, "4,0"));
        // Column 2 would start at 100 + 100 + 100 = 300, past the 250 px width, so it is not
        // built.
        assertEquals(null, cell(table, "0,2"));

        // Scroll by 60 px to the right and 80 px down; the body shifts but the headers stay
        // pinned.
        table.moveBy(60, 80);
        layout(table);

        // Rows 0 and 1 are now under the header row.
        assertEquals(null, cell(table, "1,0"));
        // Column 0: 100 - 60 = 40; row 2: 40 + 2 * 40 - 80 = 40.
        assertEquals(40, cell(table, "2,0").getLeft());
        assertEquals(40, cell(table, "2,0").getTop());
        // The row header for row 2 stays at x 0 but follows the vertical scroll to y 40.
        assertEquals(0, cell(table, "2,-1").getLeft());
        assertEquals(40, cell(table, "2,-1").getTop());
        // The column header for column 1 stays at y 0 but follows the horizontal scroll: 100 + 100
        // - 60 = 140.
        assertEquals(0, cell(table, "-1,1").getTop());
        assertEquals(140, cell(table, "-1,1").getLeft());
        // The corner cell does not move in either direction.
        assertEquals(0, cell(table, "-1,-1").getLeft());
        assertEquals(0, cell(table, "-1,-1").getTop());
    }

    @Test
    public void scrollingStopsAtTheLastRowAndFollowsTheData() {
        TableFixHeaders table = new TableFixHeaders(RuntimeEnvironment.getApplication());
        Cells cells = new Cells();
        table.setAdapter(cells);
        layout(table);

        // 21 rows of 40 px in 200 px: the body scrolls at most 640 px.
        table.moveBy(0, 10000);
        layout(table);
        // The 10000 px request is clamped to 640, so row 19 sits at 40 + 19 * 40 - 640 = 160 and
        // ends at the 200 px bottom edge.
        assertEquals(160, cell(table, "19,0").getTop());

        // Only two rows remain, 40 + 2 * 40 = 120 px in all, less than 200, so the scroll falls
        // back and row 1 sits at 40 + 40 = 80.
        cells.rows = 2;
        cells.observable.notifyChanged();
        layout(table);
        assertEquals(80, cell(table, "1,0").getTop());
        assertEquals(null, cell(table, "2,0"));
    }
}
