/*
 * A scrolling table view with a fixed header row and a fixed first column. setAdapter and adapter
 * changes reach reload, which reads every column width and row height into widths and heights,
 * then asks for a new layout. Each onLayout puts all current children into per-kind bins, removes
 * them, and rebuilds only the visible cells from offsetX and offsetY, drawing fixed cells after
 * scrolling ones. Touch handling intercepts a gesture once it passes the touch slop, and moveBy
 * then changes the offsets and asks for another layout.
 */
package it.dv.pocket.engine.gui.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import app.table.TableDataSource;
import it.dv.pocket.engine.gui.MyButton;

/**
 * Table with a fixed header row (row -1) and a fixed first column (column -1); the body scrolls
 * under them in both directions. Only the cells in sight are asked from the adapter, and cells
 * that leave the sight are handed back to it as convertView for a cell of the same data index.
 */
public class TableFixHeaders extends ViewGroup {

    private TableDataSource adapter;
    // widths[0] is the width of column -1, heights[0] the height of row -1
    private int[] widths = new int[0];
    /**
     * Row sizes in pixels, with heights[r + 1] for data row r.
     */
    private int[] heights = new int[0];
    /**
     * Pixels the body is scrolled right and down, kept between 0 and the table size minus the view
     * size by clampOffsets.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Spare views by the data index they were made for, used as a stack; filled at the start of
     * each onLayout and drawn from by addCell.
     */
    private final Map<Integer, ArrayDeque<View>> recycled = new HashMap<>();
    /**
     * Identity keys, so each view instance maps to the data index it was made for, whatever its
     * equals does.
     */
    private final Map<View, Integer> kinds = new IdentityHashMap<>();

    /**
     * The platform's touch slop in pixels: a move shorter than this is not a drag.
     */
    private final int touchSlop;
    private float lastX;
    private float lastY;
    /**
     * True from the first move past the slop until the gesture ends; while true,
     * onInterceptTouchEvent takes the events from the cells.
     */
    private boolean dragging;

    /**
     * Any change or invalidation of the adapter's data reads all sizes again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setButtonIcon(MyButton button, int drawableRes, String contentDescription) {
        button.setImageResource(drawableRes);
        button.setContentDescription(contentDescription);
    }

    public TableDataSource getAdapter() {
        return adapter;
    }

    public void setAdapter(TableDataSource adapter) {
        if (this.adapter != null) {
            // The observer leaves the old adapter so its changes no longer reload this table.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // Views of the old adapter are of its own kinds, so none is handed to the new one.
        removeAllViews();
        recycled.clear();
        kinds.clear();
        offsetX = 0;
        offsetY = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Sizes are read from the new adapter, and scrolling starts at the top left.
        reload();
    }

    private void reload() {
        if (adapter == null) {
            widths = new int[0];
            heights = new int[0];
        } else {
            // Index 0 holds column -1. With 3 data columns, widths has 4 entries and widths[3] is
            // column 2.
            widths = new int[adapter.getColumnCount() + 1];
            for (int c = -1; c < widths.length - 1; c++) {
                widths[c + 1] = adapter.getColumnWidth(c);
            }
            heights = new int[adapter.getRowCount() + 1];
            for (int r = -1; r < heights.length - 1; r++) {
                heights[r + 1] = adapter.getRowHeight(r);
            }
        }
        // A new layout rebuilds the visible cells with the new sizes.
        requestLayout();
        invalidate();
    }

    private static int sum(int[] values) {
        int total = 0;
        for (int v : values) {
            total += v;
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the whole table's size; resolveSize caps it to what the parent allows.
        setMeasuredDimension(resolveSize(sum(widths), widthMeasureSpec),
                resolveSize(sum(heights), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child goes back into the bin of its kind before removal, so the rebuild below can
        // reuse it. Taking children from the end and pushing keeps the first child on top of the
        // stack.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Integer kind = kinds.get(child);
            ArrayDeque<View> bin = recycled.get(kind);
            if (bin == null) {
                bin = new ArrayDeque<>();
                recycled.put(kind, bin);
            }
            bin.push(child);
        }
        removeAllViewsInLayout();
        // With no adapter or no sizes the table stays empty after the children are binned.
        if (adapter == null || widths.length == 0 || heights.length == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        // The offsets are fitted to the current size before positions are worked out.
        clampOffsets(width, height);
        int fixedWidth = widths[0];
        int fixedHeight = heights[0];

        // Body rows first and header row last, so the fixed cells are drawn over what scrolls
        // under them.
        int y = fixedHeight - offsetY;
        // Rows start under the header shifted up by offsetY and stop at the bottom edge. With a
        // 40-pixel header, offsetY 100 and 50-pixel rows, row 0 ends at -10 and row 1 at 40, so
        // neither passes the header's lower edge and row 2 is the first drawn.
        for (int row = 0; row < heights.length - 1 && y < height; row++) {
            int rowHeight = heights[row + 1];
            if (y + rowHeight > fixedHeight) {
                int x = fixedWidth - offsetX;
                for (int column = 0; column < widths.length - 1 && x < width; column++) {
                    // A column is drawn only if part of it lies right of the fixed column.
                    if (x + widths[column + 1] > fixedWidth) {
                        addCell(row, column, x, y, widths[column + 1], rowHeight);
                    }
                    x += widths[column + 1];
                }
                // The row's first-column cell is added after its body cells so it covers what
                // scrolls under it.
                addCell(row, -1, 0, y, fixedWidth, rowHeight);
            }
            y += rowHeight;
        }
        // The header row is added after all body rows so it covers them, using the same horizontal
        // shift as the body.
        int x = fixedWidth - offsetX;
        for (int column = 0; column < widths.length - 1 && x < width; column++) {
            if (x + widths[column + 1] > fixedWidth) {
                addCell(-1, column, x, 0, widths[column + 1], fixedHeight);
            }
            x += widths[column + 1];
        }
        // The corner cell is added last, on top of both the header row and the first column.
        addCell(-1, -1, 0, 0, fixedWidth, fixedHeight);
    }

    private void addCell(int row, int column, int x, int y, int width, int height) {
        // Hidden columns and rows have no size and get no view.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Cells with the same data index share a bin; poll gives null when the bin is empty, and
        // the adapter then makes a new view.
        int kind = adapter.getDataIndex(row, column);
        ArrayDeque<View> bin = recycled.get(kind);
        View view = adapter.getView(row, column, bin == null ? null : bin.poll(), this);
        // Remembers the kind so the next onLayout puts this view in the right bin.
        kinds.put(view, kind);
        // addViewInLayout adds the child without asking for another layout from inside this one.
        addViewInLayout(view, -1, new LayoutParams(width, height), true);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);
    }

    private void clampOffsets(int width, int height) {
        // With columns totalling 500 pixels and a view 300 wide, offsetX stays between 0 and 200.
        // If the table is narrower than the view, min gives a negative value and max brings it
        // back to 0.
        offsetX = Math.max(0, Math.min(offsetX, sum(widths) - width));
        offsetY = Math.max(0, Math.min(offsetY, sum(heights) - height));
    }

    /**
     * Scrolls the body by the given pixels; the header row and first column stay in place.
     */
    public void moveBy(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
        // Clamped at once, so scrolling past an edge stops there.
        clampOffsets(getWidth(), getHeight());
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A cell keeps its click until the finger has really moved.
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child cells; until then taps still
        // reach them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset grows by the finger's travel the other way: a finger moving 20 pixels
                // left gives dx 20, so the body follows the finger.
                moveBy(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                // Any other action, such as up or cancel, ends the drag.
                dragging = false;
        }
        // Returning true keeps every event of the gesture coming here.
        return true;
    }
}
