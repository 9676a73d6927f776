package app.actions;

import android.content.Context;

import it.dv.pocket.engine.R;

/**
 * Spinner of one list of choices: kind 0 grades, 1 rarities, 2 types. listIds holds, by kind,
 * the string-array resource of each list (CoinDetailRenderer.choiceListIds); the position chosen is
 * the value stored.
 */
public class ChoiceSpinnerAdapter extends SpinnerAdapter<String> {

    public final int kind;

    // Every caller passes false for the last argument, and nothing here depends on it.
    public ChoiceSpinnerAdapter(Context context, int kind, int[] listIds, boolean flag) {
        super(context, R.layout.spinner_big_layout,
                listIds != null && kind < listIds.length ? context.getResources().getStringArray(listIds[kind]) : new String[0]);
        this.kind = kind;
    }
}
