/*
 * Adapter that shows each item of a list as a centred label with its toString() text, using the
 * item's position as its id. The item at the public selected position gets a yellow background;
 * the caller sets selected and must refresh the views itself.
 */
package common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.actions.AppUtils;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

/**
 * Gallery of names (the slide show's maps and books, or any items shown by their toString()); the selected one is
 * highlighted.
 */
public class NameGalleryAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> names;

    /**
     * -1 matches no position, so no item is highlighted.
     */
    public int selected = -1;

    public NameGalleryAdapter(Context context, List<?> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a MyLabel; the padding and gravity are set
        // again each time.
        MyLabel label = convertView instanceof MyLabel ? (MyLabel) convertView : new MyLabel(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        label.setText(String.valueOf(names.get(position)));
        // A background of 0 clears the highlight on a recycled label that was selected before.
        label.setBackgroundColor(position == selected ? AppUtils.getColor(R.color.yellow) : 0);
        return label;
    }
}
