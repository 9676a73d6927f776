/*
 * An ArrayAdapter of strings for a spinner whose items use the symbol typeface, centred, with a
 * transparent background and 1.6 times a base text size. The base size is measured once from the
 * first styled view and kept in a static field, so every adapter and the public applyStyle helper
 * share it.
 */
package app.actions;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.dv.pocket.engine.R;

public class SymbolAdapter extends ArrayAdapter<String> {

    /**
     * Base text size in pixels, shared by all instances. 0 means it has not been measured yet.
     */
    public static float caratteriSize = 0f;

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse super.getView, so they inflate the same layout as the closed
        // spinner.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        applyStyle(textView, true);
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setBackgroundColor(AppUtils.getColor(android.R.color.transparent));
        applyStyle(textView, true);
        return textView;
    }

    public SymbolAdapter(Context activity, String[] symbols) {
        super(activity, R.layout.spinner_symbol_big_layout, symbols);
    }

    public static void applyStyle(TextView textView, boolean applyBg) {
        textView.setTypeface(AppUtils.symbolTypeface);
        textView.setGravity(Gravity.CENTER);
        textView.setTextScaleX(1f);
        // The size is cached so recycled views don't grow again. With a base of 20px, the first
        // view becomes 32px, and a recycled view read afresh would become 51.2px.
        if (caratteriSize == 0f) {
            caratteriSize = textView.getTextSize();
        }
        // The unit is pixels because caratteriSize comes from getTextSize, which returns pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, caratteriSize * 1.6f);

        if (applyBg) {
            textView.setBackgroundColor(AppUtils.getColor(android.R.color.transparent));
        }
    }
}
