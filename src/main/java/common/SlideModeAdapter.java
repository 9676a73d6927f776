package common;

import android.content.Context;

import app.actions.SpinnerAdapter;
import it.dv.pocket.engine.R;

/**
 * The slide show's modes, in the order the screen reads the position: stamps, sets, groups,
 * countries, maps, books.
 */
public class SlideModeAdapter extends SpinnerAdapter<String> {

    public SlideModeAdapter(Context context) {
        super(context, R.layout.spinner_big_layout, context.getResources().getStringArray(R.array.slide_modes));
    }
}
