/*
 * Fills a language spinner in which each entry is a label from config_languages drawn over a flag
 * bitmap, with the flag chosen from the locale code at the same position of
 * config_languages_locale. The closed view and the drop-down rows both come from buildView, which
 * differs between them only in the extra drop-down padding.
 */
package app.actions;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

public class LanguageAdapter extends ArrayAdapter<String> {

    public final Activity activity;
    public final String[] labels;
    public final int rowHeight;
    public final int flagHeight;

    public LanguageAdapter(Activity activity) {
        super(activity, R.layout.spinner_big_layout, activity.getResources().getStringArray(R.array.config_languages));

        this.labels = activity.getResources().getStringArray(R.array.config_languages);
        // Casting the dimension to int truncates any fractional pixels.
        this.rowHeight = (int) activity.getResources().getDimension(R.dimen.table_header_row_height);
        // The flag height is one and a half row heights in integer math: a 40-pixel row gives (40
        // * 3) / 2 = 60, and a 41-pixel row gives 61.
        this.flagHeight = (this.rowHeight * 3) / 2;
        this.activity = activity;
    }

    /**
     * convertView is cast to MyLabel, so recycled views must come from this adapter; styling is
     * applied only when a new label is created.
     */
    public View buildView(int position, View convertView, boolean dropDown) {

        MyLabel label = (MyLabel) convertView;

        if (convertView == null) {
            label = new MyLabel(activity);
            label.setCompoundDrawablePadding(10);
            label.setGravity(AppUtils.startGravity() | Gravity.CENTER_VERTICAL);
            label.setTextColor(AppUtils.getColor(R.color.app_textcolor));

            // Drop-down rows get extra vertical padding, but only at creation, so a recycled label
            // keeps the padding it was built with.
            if (dropDown) {
                label.setPadding(5, 15, 5, 15);
            }

            label.setBackgroundColor(AppUtils.getColor(android.R.color.transparent));
        }

        // Any locale code not matched below, such as "en", keeps this default flag.
        int flag = R.drawable.lng_gb;
        // The locale array is read again on each call and must line up with labels by position.
        final String language = activity.getResources().getStringArray(R.array.config_languages_locale)[position];

        if ("de".equals(language)) {
            flag= R.drawable.lng_de;
        } else if ("cs".equals(language)) {
            flag= R.drawable.lng_cz;
        } else if ("es".equals(language)) {
            flag= R.drawable.lng_es;
        } else if ("fr".equals(language)) {
            flag= R.drawable.lng_fr;
        } else if ("it".equals(language)) {
            flag= R.drawable.lng_it;
        } else if ("iw".equals(language)) {
            flag= R.drawable.lng_il;
        } else if ("pt".equals(language)) {
            flag= R.drawable.lng_pt;
        } else if ("ru".equals(language)) {
            flag= R.drawable.lng_ru;
        }
        //put the image on the TextView
        Resources res = activity.getResources();

        // A new bitmap, sized from flagHeight and rowHeight, is loaded on every bind and set as
        // the label's background.
        AppUtils.setBackground(
            label,
            new BitmapDrawable(
                res,
                BitmapUtils.loadBitmap(activity, flag, this.flagHeight, this.rowHeight)
            )
        );

        label.setText(this.labels[position]);

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.buildView(position, convertView, false);
    }
}
