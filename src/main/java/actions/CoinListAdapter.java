/*
 * Turns a list of coin entries into single TextView rows for a list view, reusing recycled rows
 * and styling each one by whether its entry has an icon.
 */
package actions;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import items.CoinEntry;

/** A statistics list: each line shows its icon and text; a line without an icon is a header, in bold. */
public class CoinListAdapter extends ArrayAdapter<CoinEntry> {

    public CoinListAdapter(Activity activity, List<CoinEntry> entries) {
        // The layout resource id 0 is never inflated here, because getView builds or reuses its
        // own TextView.
        super(activity, 0, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to TextView, which only holds while this adapter created every
        // row it is handed back.
        TextView line = convertView != null ? (TextView) convertView : new TextView(getContext());
        CoinEntry entry = getItem(position);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setCompoundDrawablePadding(10);
        line.setCompoundDrawablesRelativeWithIntrinsicBounds(entry.icon, null, null, null);
        line.setTypeface(null, entry.icon == null ? Typeface.BOLD : Typeface.NORMAL);
        line.setText(entry.text);
        return line;
    }
}
