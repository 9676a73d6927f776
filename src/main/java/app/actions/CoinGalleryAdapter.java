/*
 * Binds a list of coins to gallery cells, each a LinearLayout whose image is loaded asynchronously
 * through ImageLoader and Glide. The caller sets galleryMode and selectedPosition on the public
 * fields, and the adapter applies them on the next bind. The mode picks the crop transformation
 * and the matching placeholder, and the selected cell gets a yellow background and a padded image.
 * Every loaded bitmap is resized to the height in the supplied layout params, with its width
 * scaled to keep its aspect ratio.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import imageloading.ImageLoader;
import app.model.Coin;

/**
 *
 * CoinGalleryAdapter classe che inizializza l'adattatore per la galleria settando
 * le foto delle monete
 */
public class CoinGalleryAdapter<T extends Coin> extends BaseAdapter {

    /**
     * Passed through to ImageLoader.load for every request.
     */
    private final boolean compact;
    /**
     * Items of the adapter
     */
    public List<T> items;
    private final Context context;

    /**
     * -1 means no cell is selected; any position outside the list also highlights nothing.
     */
    public int selectedPosition = -1;
    /**
     * 0 loads the image uncropped, 1 applies a circle crop and 2 a center crop, each with its own
     * placeholder.
     */
    public int galleryMode = 0;

    /**
     * Its width and height cap the size Glide decodes to, and its height is the fixed cell height.
     */
    private LinearLayout.LayoutParams layoutParams;

    public CoinGalleryAdapter(Context context, List<T> items,
                              LinearLayout.LayoutParams layoutParams, boolean compact) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.items = items;
        this.compact = compact;
    }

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
        // Ids are positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        if (convertView instanceof LinearLayout) {
            item = (LinearLayout) convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = (LinearLayout) inflater.inflate(R.layout.comp_moneta_gallery, parent,
                    false);
        }
        // A color of 0 is fully transparent, which clears a highlight left on a recycled row.
        item.setBackgroundColor(position == selectedPosition ? AppUtils.getColor(R.color.yellow) : 0);
        ImageView imageView = item.findViewById(R.id.image);

        List<BitmapTransformation> transformations = new ArrayList<BitmapTransformation>();
        // Mode 0, and any value other than 1 or 2, leaves the list empty, so no transformation is
        // applied.
        switch (galleryMode) {
            case 1: {
                transformations.add(new CircleCrop());
                break;
            }
            case 2: {
                transformations.add(new CenterCrop());
                break;
            }
        }
        Coin coin = items.get(position);
        // The placeholder bitmap follows the mode, so the shape seen while loading matches the
        // final crop.
        RequestBuilder<Bitmap> request = ImageLoader.load(context, compact, coin.pictureId, coin.imagePath,
                new BitmapDrawable(null, galleryMode == 1 ? ImageLoader.getCirclePlaceholder()
                        : galleryMode == 2 ? ImageLoader.getCropPlaceholder() : AppUtils.placeholderBitmap));


        RequestOptions options = new RequestOptions();
        options.transform(transformations.toArray(new BitmapTransformation[0]));
        options.override(layoutParams.width, layoutParams.height);
        // Loading is asynchronous, so position and selectedPosition are read when the bitmap
        // arrives, not when the row is bound. A recycled row's earlier load is cleared first, so it
        // cannot finish on the row after this one.
        Object previous = imageView.getTag(R.id.image);
        if (previous instanceof CustomTarget) Glide.with(context).clear((CustomTarget<?>) previous);
        imageView.setTag(R.id.image, request.apply(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(bitmap);

                imageView.setPadding(position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0);
                // Width keeps the bitmap's aspect ratio at the fixed height: a 200x100 bitmap with
                // height 80 gets width 160.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        (bitmap.getWidth() * layoutParams.height)
                                / bitmap.getHeight(),
                        layoutParams.height));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // A cleared load shows the placeholder Glide hands back instead of leaving the old
                // bitmap.
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                imageView.setImageDrawable(errorDrawable);
                // On failure the width comes from the circle placeholder's proportions, whatever
                // the gallery mode.
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        (ImageLoader.getCirclePlaceholder().getWidth() * layoutParams.height)
                                / ImageLoader.getCirclePlaceholder().getHeight(),
                        layoutParams.height));
                imageView.setPadding(position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0,
                        position == selectedPosition ? 8 : 0);
            }
        }));

        return item;
    }

}
