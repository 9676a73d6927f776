/*
 * Shows one cell per nation in the global AppContext.config.nations list. Each cell is normally a
 * fixed-size flag image chosen by the nation code, falling back to a text label with the nation
 * name if building the flag throws. Flag drawables come from AppConfig's animated or static flag
 * maps, depending on a collection setting, with a default flag for unknown codes. Sizes derive
 * from the screen height, both in the shared layout params and in FlagImageView's own measurement.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

import pl.droidsonroids.gif.GifImageView;

import app.result.AppConfig;
import app.result.AppContext;
import pl.droidsonroids.gif.GifDrawable;
import app.model.Nation;

/**
 * Adapter Lista di Nazioni (Bandiere)
 */
public class CountryGalleryAdapter extends BaseAdapter {

    private final Context context;

    public int selectedPosition = -1;

    public CountryGalleryAdapter(Context context) {
        this.context = context;
        // Static, so each new adapter overwrites the params used by every instance; a screen
        // height of 1500 gives 200 by 150.
        LAYOUT_PARAMS = new EcoGallery.LayoutParams(
                (AppUtils.getScreenSize(context).y * 4) / 30,
                AppUtils.getScreenSize(context).y / 10
        );
    }

    @Override
    public int getCount() {
        // Count and items are read from the shared config on each call rather than copied.
        return AppContext.config.nations.size();
    }

    @Override
    public Object getItem(int position) {
        return AppContext.config.nations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Nation country = AppContext.config.nations.get(position);
        try {
            // Layout params are applied only to newly created views, padding on every bind.
            // Unselected positions get 8 px padding, and the selected one gets none.
            if (!(convertView instanceof FlagImageView)) {
                convertView = new FlagImageView(context);

                convertView.setLayoutParams(LAYOUT_PARAMS);
            }
            convertView.setPadding(
                    (position != selectedPosition ? 8 : 0),
                    (position != selectedPosition ? 8 : 0),
                    (position != selectedPosition ? 8 : 0),
                    (position != selectedPosition ? 8 : 0)
            );
            convertView.setContentDescription(country.name);
            ((FlagImageView) convertView).loadFlag(country.code);
            return convertView;
        } catch (Throwable ignored) {
        }
        if (!(convertView instanceof MyLabel)) {
            convertView = new MyLabel(context);
            ((MyLabel) convertView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.small_textsize));
            ((MyLabel) convertView).setTextColor(AppUtils.getColor(R.color.app_textcolor));
        }
        ((MyLabel) convertView).setText(AppContext.config.nations.get(position).name);
        return convertView;
    }

    private static ViewGroup.LayoutParams LAYOUT_PARAMS;

    public static class FlagImageView extends GifImageView {
        private final int width;

        private final int height;

        public FlagImageView(Context context) {
            super(context);
            width = (AppUtils.getScreenSize(context).y * 4) / 30;
            height = AppUtils.getScreenSize(context).y / 10;
        }

        public void loadFlag(String flagKey) {
            // Only the exact setting value "1" selects the animated map.
            boolean useAnimated = "1".equals(CollectionSettings.get("CHECKANIMAZIONE"));
            Drawable flag = (useAnimated ?
                    AppConfig.animatedFlags : AppConfig.flags).get(flagKey);
            // An unknown code gets the default flag; if loading that default throws, the error is
            // logged and the image is set to null.
            if (flag == null)
                try {
                    if (useAnimated)
                        flag = new GifDrawable(getResources(), R.drawable.pcc_an_flag);
                    else flag = AppUtils.getDrawable(R.drawable.pcc_flag);
                } catch (Exception e) {
                    AppUtils.logError(
                            "Error in ImgNazioniAdapter", e);
                }
            this.setImageDrawable(flag);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,
                                 int heightMeasureSpec) {
            // Ignores the measure specs and always reports the screen-derived size, matching the
            // shared layout params.
            setMeasuredDimension(width, height);
        }
    }
}
