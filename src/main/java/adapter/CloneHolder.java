package adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.CollectionItem;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraClonazione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;

/**
 * The places the copies of a cloned item go to, one row each with its position and date. A tap
 * on a position opens the position picker (request 102) for that row, on a date the date selection (110).
 */
public class CloneHolder {
    /** The table settings (CollectionSettings value and key) last chosen on a clone screen. */
    public static String savedFirst, savedSecond;

    public final MascheraClonazione screen;
    public final List<CollectionItem> items = new ArrayList<>();
    /** The texts of the row being edited; their tag R.id.btnSu is its item. */
    public TextView positionText, dateText;
    public final Adapter adapter = new Adapter();

    public CloneHolder(MascheraClonazione screen, List<CollectionItem> places) {
        this.screen = screen;
        if (places != null) items.addAll(places);
        // One copy is made when there are no places: its row.
        if (items.isEmpty()) items.add(new CollectionItem());
    }

    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CollectionItem item = items.get(position);
            LinearLayout row = new LinearLayout(screen);
            TextView place = new TextView(screen);
            place.setText(item.first + " " + item.second + " " + item.third + " " + item.fourth);
            TextView date = new TextView(screen);
            date.setText(item.date);
            View.OnClickListener edit = v -> {
                positionText = place;
                dateText = date;
                place.setTag(R.id.btnSu, item);
                date.setTag(R.id.btnSu, item);
                if (v == date) {
                    MascheraDialogData.open(screen, screen.launcher, false);
                } else {
                    screen.requestCode = 102;
                    screen.launcher.launch(new Intent(screen, MascheraDialogPosizione.class), null);
                }
            };
            place.setOnClickListener(edit);
            date.setOnClickListener(edit);
            row.addView(place, new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(date, new LinearLayout.LayoutParams(0, -2, 1));
            return row;
        }

        public void notifyChanged() {
            notifyDataSetChanged();
        }
    }
}
