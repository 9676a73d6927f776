/*
 * Binds a list of coins to reusable MyLabel rows, used both in the list and in its drop-down. Each
 * row shows the coin's name over its year as small coloured HTML text. It gets a highlight
 * background when the coin's id equals selectedId, and an icon loaded through Glide. Each label
 * keeps its current Glide target in its tag, so the next bind of that label can clear the old
 * target before it starts a new load.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import imageloading.ImageLoader;
import app.model.Coin;

public class NationCoinListAdapter extends ArrayAdapter<Coin> {
    /**
     * Side in pixels of the square bitmap requested for every icon, converted by
     * AppUtils.dimenToPx from the txtview_height dimension.
     */
    public final int iconSize;
    public final Activity activity;
    /**
     * -1 means no row is highlighted.
     */
    public final long selectedId;
    public final List<Coin> coins;
    public NationCoinListAdapter(Activity activity, List<Coin> coins, long selectedId) {
        // The layout id only satisfies ArrayAdapter. The getView override below builds every row
        // as a MyLabel in code and never inflates it.
        super(activity, R.layout.text_small_item_layout, coins);
        this.activity = activity;
        this.coins = coins;
        this.selectedId = selectedId;
        this.iconSize = AppUtils.dimenToPx(activity.getResources().getDimension(R.dimen.txtview_height), activity);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is cast straight to MyLabel, so any view handed back for reuse must be one
        // this adapter created.
        MyLabel label = (MyLabel) convertView;

        if (label == null) {
            // Padding and gravity are set only when a label is created. A recycled label keeps
            // them from its first bind.
            label = new MyLabel(activity);
            label.setCompoundDrawablePadding(10);
            label.setGravity(AppUtils.startGravity() | Gravity.CENTER_VERTICAL);
        }

        // coins is the same list object given to ArrayAdapter, so the adapter's count and this
        // lookup read one list.
        Coin coin = coins.get(position);

        // The span's text-align follows layout direction.
        label.setText(AppUtils.fromHtml("<span style='text-align:"+ (AppUtils.isLtr() ? "ltr" : "rtl") +"'>" +
            "<small>" +
                "<font color='#4a2207'>" + coin.name + "</font><br>" +
                "<font color='#793a10'>" + coin.year + "</font>" +
            "</small>" +
        "</span>"));

        // Reset on every bind so a recycled label does not keep another coin's highlight.
        label.setBackground(
            AppUtils.getDrawable(
                selectedId != -1 && selectedId == coin.id ? R.drawable.back_yellow : R.drawable.pixel
            )
        );

        // Loaded asynchronously. The result is the label's icon, beside its text.
        RequestBuilder<Bitmap> request = ImageLoader.load(
            activity,
            false,
            coin.pictureId,
            coin.updatedAt,
            AppUtils.placeholder
        );

        // The anonymous target below needs a final reference to the label it updates.
        final MyLabel target = label;
        CustomTarget<Bitmap> listener = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Wrapping the bitmap with the activity's resources gives the drawable the
                // screen's density.
                AppUtils.setCompoundIcon(target, new BitmapDrawable(activity.getResources(), resource));
            }

            @Override
            public void onLoadCleared(Drawable errorDrawable) {
                // This runs when the target is cleared, as at the label's next bind, so the icon
                // is dropped and no longer refers to the old bitmap.
                AppUtils.setCompoundIcon(target, null);
            }
        };

        // The bitmap is requested as an iconSize by iconSize square. A recycled label's earlier
        // load is cleared first, so it cannot finish on the label after this one.
        if (label.getTag() instanceof CustomTarget) Glide.with(activity).clear((CustomTarget<?>) label.getTag());
        // into returns the listener. Keeping it as the tag is what lets the instanceof check above
        // find it on the next bind.
        label.setTag(request.apply(new RequestOptions().override(iconSize, iconSize)).into(listener));

        return label;
    }
}
