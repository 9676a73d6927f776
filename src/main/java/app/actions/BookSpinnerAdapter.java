/*
 * Builds the row views for a spinner of PositionFormatter items. It uses one code path for both
 * the closed spinner and its drop-down list, because getView hands off to getDropDownView. Each
 * row is a single-line white MyLabel whose background is picked from the item's kind and color,
 * and whose text joins the item's number and label. The adapter keeps its own reference to the
 * list it also gives to the superclass, and reads rows from it by position.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

import app.model.PositionFormatter;

/**
 * Adapter per lo spinner delle posizioni
 */
public class BookSpinnerAdapter extends SpinnerAdapter<PositionFormatter> {
    /**
     * Same list handed to the superclass constructor; rows are looked up here by position.
     */
    private final List<PositionFormatter> items;
    private final Activity activity;

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Any Throwable in this method, including a convertView that is not a MyLabel, is printed,
        // and the given convertView is returned as it was, which may be null.
        try {
            MyLabel label = (MyLabel) convertView;

            // A new label is styled once; a recycled one keeps its text color and single-line
            // setting.
            if (label == null) {

                label = new MyLabel(activity);
                label.setTextColor(Color.WHITE);
                label.setSingleLine();
            }

            label.setLayoutParams(LAYOUT_PARAMS);

            PositionFormatter item = items.get(position);
            if (item != null) {
                // Kind 1 uses a fixed drawable. Kind 2 and every other kind build a pressed/normal
                // state list tinted with item.color, differing only in the pressed drawable and in
                // the first argument to AppUtils.spinnerDrawable (2 versus 0).
                switch (item.kind) {
                    case 1:
                        label.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
                        break;
                    case 2:
                        int color = item.color;
                        StateListDrawable rettaBtnListDrawable = new StateListDrawable();
                        // The pressed state is added first because a StateListDrawable uses the
                        // first state set that matches, and the wildcard would also match a
                        // pressed row.
                        rettaBtnListDrawable
                                .addState(new int[]{android.R.attr.state_pressed},
                                        AppUtils.getDrawable(R.drawable.btn_valigetta_spinner_pressed));
                        rettaBtnListDrawable.addState(StateSet.WILD_CARD,
                                AppUtils.spinnerDrawable(2, color));
                        rettaBtnListDrawable.addState(new int[0],
                                AppUtils.spinnerDrawable(2, color));
                        label.setBackground(rettaBtnListDrawable);
                        break;
                    default:
                        color = item.color;
                        StateListDrawable rsListDrawable = new StateListDrawable();
                        rsListDrawable
                                .addState(new int[]{android.R.attr.state_pressed},
                                        AppUtils.getDrawable(R.drawable.btn_book_spinner_pressed));
                        rsListDrawable.addState(StateSet.WILD_CARD,
                                AppUtils.spinnerDrawable(0, color));
                        rsListDrawable.addState(new int[0],
                                AppUtils.spinnerDrawable(0, color));
                        label.setBackground(rsListDrawable);
                        break;
                }
            } else {
                label.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
            }
            // Number 0 means no text: an item numbered 3 with label Box shows 3:Box, while one
            // numbered 0 shows an empty row.
            if (item != null && item.number != 0) {
                label.setText(item.number + ":" + item.label);
            } else {
                label.setText("");
            }
            label.setGravity(Gravity.CENTER_VERTICAL);

            return label;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public BookSpinnerAdapter(Activity activity, List<PositionFormatter> items) {
        super(activity, R.layout.spinner_big_layout, items);
        this.activity = activity;
        this.items = items;

    }

    /**
     * A single instance shared by every label this adapter produces: full width, with height
     * fitting the text.
     */
    private final static AbsListView.LayoutParams LAYOUT_PARAMS = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }

}
