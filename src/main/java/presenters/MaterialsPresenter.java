/*
 * Adds rows of three editable cells to a table that is created on the first call. Each row has a
 * name, a symbol and a price, and the price is aligned to the end.
 */
package presenters;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.actions.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/** The materials table of the settings screen (its tab is hidden): name, symbol, price. */
public class MaterialsPresenter {
    public final MascheraConfig screen;
    public TableLayout table;

    public MaterialsPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    public void addRow(String name, String symbol, String price) {
        // Created lazily and placed in layConfMateriali, so later calls append to that same table.
        if (table == null) {
            table = new TableLayout(screen);
            ((ViewGroup) screen.findViewById(R.id.layConfMateriali)).addView(table);
        }
        TableRow row = screen.newTableRow();
        row.addView(screen.createCell(name, Gravity.START, true));
        row.addView(screen.createCell(symbol, Gravity.START, true));
        // The price is end-aligned, unlike the two text cells.
        row.addView(screen.createCell(price, Gravity.END, true));
        table.addView(row, AppUtils.rowLayoutParams);
    }
}
