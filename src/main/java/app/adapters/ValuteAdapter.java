package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of the currencies of the exchange screen, one line each.
 */
public class ValuteAdapter extends ArrayAdapter<Object> {

    public ValuteAdapter(Context context, List<Object> currencies) {
        super(context, android.R.layout.simple_list_item_1, currencies);
    }
}
