/*
 * Binds CardItem images to gallery cells by decoding each item's stored bytes on every bind, with
 * no caching. Each image is sized to a fixed height while keeping its aspect ratio. The public
 * selectedPosition, set by the caller, marks one cell with padding and a yellow background.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;

import java.util.List;

import app.model.CardItem;

public class CoinThumbnailAdapter extends BaseAdapter {

    private final Context context;

    private List<CardItem> coins;
    private final LinearLayout.LayoutParams layoutParams;

    /**
     * -1 highlights no cell.
     */
    public int selectedPosition = -1;

    public CoinThumbnailAdapter(Context context,
                                List<CardItem> coins,
                                LinearLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.coins = coins;
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Object getItem(int position) {
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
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
        ImageView imageView = item.findViewById(R.id.image);

        Bitmap bm = null;
        byte data[] = coins.get(position).imageBytes;
        // Items without bytes show the prepared placeholder bitmap instead.
        if (data == null) {
            bm = AppUtils.prepareBitmap(
                    AppUtils.placeholderBitmap);
        } else {
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        imageView.setImageBitmap(bm);
        // decodeByteArray returns null for bytes it cannot decode, so in that case the supplied
        // layout params are used as they are.
        if (bm == null) {
            imageView.setLayoutParams(layoutParams);
        } else
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    (bm.getWidth() * layoutParams.height) / bm.getHeight(),
                    layoutParams.height));

        // Both branches set padding and background, so a recycled cell does not keep an old
        // highlight.
        if (position == selectedPosition) {
            imageView.setPadding(8, 8, 8, 8);
            item.setBackgroundColor(AppUtils.getColor(R.color.yellow));
        } else {
            imageView.setPadding(0, 0, 0, 0);
            item.setBackgroundColor(0);
        }
        // CENTER_CROP fills the view bounds, cropping when they differ from the bitmap's
        // proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return item;
    }

}
