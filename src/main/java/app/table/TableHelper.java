package app.table;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.actions.AppUtils;
import it.dv.pocket.engine.R;

/**
 * Cells shared by the tables: the header cell (a frame holding the button R.id.buttonHeader, so
 * the adapters can keep the button in the frame's tag) and the row colours of body cells.
 */
public final class TableHelper {

    private TableHelper() {
    }

    public static View createHeaderView(Activity activity, ViewGroup parent) {
        FrameLayout header = new FrameLayout(activity);
        Button button = new Button(activity);
        button.setId(R.id.buttonHeader);
        button.setBackgroundColor(AppUtils.headerColor);
        button.setTextColor(AppUtils.headerTextColor);
        header.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return header;
    }

    /** The standard height of the header row (row -1) or of a body row. */
    public static float rowHeight(Context context, int row) {
        return context.getResources().getDimension(row == -1 ? R.dimen.table_header_row_height : R.dimen.table_body_row_height);
    }

    /** Even rows get the row colour and odd rows the alternate one. */
    public static void applyRowBackground(View cell, int row) {
        cell.setBackgroundColor(row % 2 == 0 ? AppUtils.rowColor : AppUtils.altRowColor);
    }
}
