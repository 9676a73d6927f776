/*
 * Feeds a spinner of grades: the closed spinner shows only the grade's picture, while each
 * drop-down row shows the grade's name from a string array over the picture at the same index of
 * grades.
 */
package app.actions;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class GradingAdapter extends ArrayAdapter<String> {

    public final Context context;

    /**
     * Read by the same position as the graphics_type_list labels, so position n picks both a label
     * and its picture; seven entries here.
     */
    public final static int[] grades = {
        R.drawable.ics_tool_graph_1,  R.drawable.ics_tool_graph_2,  R.drawable.ics_tool_graph_3,
        R.drawable.ics_tool_graph_4,  R.drawable.ics_tool_graph_5,  R.drawable.ics_tool_graph_6,
        R.drawable.ics_tool_graph_7,
    };

    public final String[] gradings;

    public GradingAdapter(Context context) {
        super(context, R.layout.comp_grading_coin, context.getResources().getStringArray(R.array.graphics_type_list));
        this.gradings = context.getResources().getStringArray(R.array.graphics_type_list);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        TextView listItem;

        // A row is inflated only when none is recycled, and its TextView is kept as the tag so
        // recycled rows skip findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.comp_grading_coin, parent, false);
            listItem = (TextView) row.findViewById(R.id.txtGrading);
            listItem.setGravity(AppUtils.startGravity() | Gravity.CENTER_VERTICAL);
            listItem.setCompoundDrawablePadding(10);
            row.setTag(listItem);
        } else {
            listItem = (TextView) row.getTag();
        }

        // Text, background and padding are set on every call because a recycled row still holds
        // the previous position's values.
        listItem.setText(gradings[position]);
        AppUtils.setBackground(listItem, AppUtils.getDrawable(grades[position]));
        listItem.setPadding(10, 5, 5, 10);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new ImageView gets its picture here; a recycled convertView is returned as it
        // came.
        if (convertView == null) {
            ImageView v = new ImageView(context);
            convertView = v;
            v.setImageResource(grades[position]);
        }

        return convertView;
    }
}
