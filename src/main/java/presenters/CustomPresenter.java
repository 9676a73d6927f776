package presenters;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * The fields table of the settings screen. Row cells: label, yes/no field, shown. A built-in
 * field (row tag: its key) can only be shown or hidden; a user field can be renamed, and is
 * kept when not shown (its values are kept by position), hidden under its name.
 */
public class CustomPresenter {
    public final MascheraConfig screen;
    public TableLayout table;
    /** The types of the user fields of the last collect ('|' joined, 2 for yes/no). */
    public String types = "";

    public CustomPresenter(MascheraConfig screen) {
        this.screen = screen;
    }

    public void addRow(String label, boolean yesNo, boolean builtIn, boolean shown, String key) {
        TableRow row = screen.newTableRow();
        row.setTag(key);
        row.addView(screen.createCell(label, Gravity.START, !builtIn));
        row.addView(check(yesNo, !builtIn));
        row.addView(check(shown, true));
        table.addView(row, AppUtils.rowLayoutParams);
    }

    private CheckBox check(boolean checked, boolean enabled) {
        CheckBox check = new CheckBox(screen);
        check.setChecked(checked);
        check.setEnabled(enabled);
        check.setTag("SETTA_DIRTY_SOLO");
        check.setOnClickListener(screen);
        return check;
    }

    /** [0] the keys of the hidden built-in fields and the names of the hidden user fields, [1] the names of the user fields, both '|' joined. */
    public String[] collect() {
        List<String> hidden = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> fieldTypes = new ArrayList<>();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            boolean shown = ((CheckBox) row.getChildAt(2)).isChecked();
            String name = AppUtils.getText(row.getChildAt(0)).trim().replace("|", "");
            if (row.getTag() != null) {
                if (!shown) hidden.add((String) row.getTag());
            } else if (name.length() > 0) {
                if (!shown) hidden.add(name);
                names.add(name);
                fieldTypes.add(((CheckBox) row.getChildAt(1)).isChecked() ? "2" : "0");
            }
        }
        types = TextUtils.join("|", fieldTypes);
        return new String[]{TextUtils.join("|", hidden), TextUtils.join("|", names)};
    }
}
