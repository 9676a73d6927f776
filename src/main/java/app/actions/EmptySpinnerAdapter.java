/*
 * Gives a spinner exactly one row, a blank PositionFormatter, drawn as an empty white-text label
 * on the fixed spinner drawable. getView hands off to getDropDownView so the closed spinner and
 * its list match.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import app.model.PositionFormatter;

/**
 * Spinner vuoto con un solo elemento senza testo.
 */
public class EmptySpinnerAdapter extends SpinnerAdapter<PositionFormatter> {
    private final Activity activity;

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        MyLabel label = (MyLabel) convertView;

        // A recycled label keeps its color; the text is cleared on every bind anyway.
        if (label == null) {

            label = new MyLabel(activity);
            label.setTextColor(Color.WHITE);
        }

        label.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        label.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
        label.setText("");

        return label;
    }

    public EmptySpinnerAdapter(Activity activity) {
        super(activity, R.layout.spinner_big_layout,
                new PositionFormatter[]{new PositionFormatter()});
        this.activity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }

}
