package presenters;

import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.actions.AppUtils;
import app.actions.GridSpinnerAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/** The maps table of the settings screen: one row per map with its filter and options. */
public class ListPresenter {
    public final MascheraConfig screen;
    public TableLayout table;
    public GridSpinnerAdapter<String> filterAdapter;
    /** Set when one of the general tab's spinners was touched. */
    public boolean touched;

    public ListPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    /** Adds a row: the map file, its filter (one of filterAdapter's) and four options (the first: shown). */
    public void addRow(String map, String filter, boolean... options) {
        TableRow row = screen.newTableRow();
        row.addView(screen.createCell(map, Gravity.START, true));
        MySpinner filterSpinner = new MySpinner(screen);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setSelection(Math.max(0, filterAdapter.getPosition(filter)));
        row.addView(filterSpinner);
        for (boolean option : options) {
            CheckBox check = new CheckBox(screen);
            check.setChecked(option);
            check.setTag("SETTA_DIRTY_SOLO");
            check.setOnClickListener(screen);
            row.addView(check);
        }
        row.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, screen, "DELETE_BUTTON", R.string.remove));
        table.addView(row);
    }

    /** The rows as stored (ListLoader reads them back): one line per map, "file;filter;0/1;0/1;0/1;0/1"; rows without a file are left out. */
    public String serialize() {
        StringBuilder maps = new StringBuilder();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            String file = AppUtils.getText(row.getChildAt(0)).trim();
            if (file.length() == 0) {
                continue;
            }
            maps.append(file).append(';').append(((MySpinner) row.getChildAt(1)).getSelectedItem());
            for (int c = 2; c < row.getChildCount() - 1; c++) {
                maps.append(';').append(((CheckBox) row.getChildAt(c)).isChecked() ? '1' : '0');
            }
            maps.append('\n');
        }
        return maps.toString();
    }
}
