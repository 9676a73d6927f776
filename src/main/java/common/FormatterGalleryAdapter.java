package common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import app.actions.AppUtils;
import app.model.PositionFormatter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

/**
 * Gallery of the books (position formatters) of the slide show; the selected one is highlighted.
 */
public class FormatterGalleryAdapter extends BaseAdapter {

    private final Context context;
    private final List<PositionFormatter> books;

    public int selected = -1;

    public FormatterGalleryAdapter(Context context, List<PositionFormatter> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLabel label = convertView instanceof MyLabel ? (MyLabel) convertView : new MyLabel(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        label.setText(books.get(position).toString());
        label.setBackgroundColor(position == selected ? AppUtils.getColor(R.color.yellow) : 0);
        return label;
    }
}
