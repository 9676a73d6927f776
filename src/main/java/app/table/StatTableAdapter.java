package app.table;

import android.app.Activity;

import java.util.List;

import items.StatRow;
import tables.StatRowTableAdapter;

/** A statistics table whose title is given as text: each row's label and count. */
public class StatTableAdapter extends StatRowTableAdapter {

    public StatTableAdapter(Activity activity, List<StatRow> rows, String title, String description) {
        super(activity, title, rows, false);
    }
}
