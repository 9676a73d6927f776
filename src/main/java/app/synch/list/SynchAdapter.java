/*
 * Shows each SynchItem as one row of the platform's simple_list_item_1 layout, using its toString,
 * which is its name. items is the list the adapter displays.
 */
package app.synch.list;

import android.widget.ArrayAdapter;

import java.util.List;

import app.synch.data.SynchItem;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;

/** The items still to be synchronised, one row each. */
public class SynchAdapter extends ArrayAdapter<SynchItem> {
    public final List<SynchItem> items;

    public SynchAdapter(MascheraSynch screen, List<SynchItem> items) {
        super(screen, android.R.layout.simple_list_item_1, items);
        this.items = items;
    }
}
