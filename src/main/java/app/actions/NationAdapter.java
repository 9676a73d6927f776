package app.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.Nation;
import app.result.AppContext;
import it.dv.pocket.engine.R;

/**
 * Spinner of the collection's nations, optionally led by an empty choice (a nation with empty
 * code and name).
 */
public class NationAdapter extends SpinnerAdapter<Nation> {

    public NationAdapter(Context context, List<Nation> nations) {
        super(context, R.layout.spinner_big_layout, nations);
    }

    public static NationAdapter create(Context context, boolean withEmpty) {
        List<Nation> nations = new ArrayList<>();
        if (withEmpty) {
            nations.add(new Nation());
        }
        nations.addAll(AppContext.config.nations);
        return new NationAdapter(context, nations);
    }
}
