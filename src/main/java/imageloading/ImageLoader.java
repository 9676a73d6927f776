package imageloading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;

import app.actions.AppUtils;
import app.requests.RequestLoader;
import app.requests.PictureRequest;

/**
 * Loads the pictures of the collection with Glide. A stored picture is asked for by a
 * PictureRequest key "pic" + source + side + id + ";" + version, which ActionTask kind 2
 * reads: source 'M' the pictures of the items by picture id (CoinRepository), 'S' the pictures
 * of the sets by set id (PictureLoader); side 'W' for the back picture.
 */
public final class ImageLoader {

    private static Bitmap circlePlaceholder;
    private static Bitmap cropPlaceholder;
    private static boolean registered;

    private ImageLoader() {
    }

    static PictureRequest request(char source, boolean back, Object id, Object version) {
        return new PictureRequest("pic" + source + (back ? 'W' : 'x') + id + ";" + version);
    }

    /**
     * The picture with the given id; the version changes when the picture does, so a cached copy
     * of an older one is not shown. Compact asks for half the size.
     */
    public static RequestBuilder<Bitmap> load(Context context, boolean compact, Object id, Object version, Drawable placeholder) {
        RequestBuilder<Bitmap> request = glide(context).asBitmap()
                .load(id == null ? null : request('M', false, id, version))
                .signature(new ObjectKey(String.valueOf(version)))
                .placeholder(placeholder)
                .fallback(placeholder)
                .error(placeholder);
        return compact ? request.sizeMultiplier(0.5f) : request;
    }

    /** Shows the front picture of an item, or its back when it has no front. */
    public static void loadPhoto(ImageView view, Activity activity, boolean wanted, Long front, Long back) {
        Long id = front != null ? front : back;
        glide(activity).asBitmap()
                .load(id == null ? null : request('M', front == null, id, ""))
                .placeholder(AppUtils.placeholder)
                .fallback(AppUtils.placeholder)
                .into(view);
    }

    /** Glide, told before its first picture request how to load one (RequestLoader). */
    private static RequestManager glide(Context context) {
        if (!registered) {
            RequestLoader.register(context);
            registered = true;
        }
        return Glide.with(context);
    }

    /** Shows a picture held in memory; none shows the placeholder. */
    public static void load(ImageView view, Context context, byte[] bytes) {
        Glide.with(context).asBitmap()
                .load(bytes)
                .placeholder(AppUtils.placeholder)
                .fallback(AppUtils.placeholder)
                .into(view);
    }

    /** The placeholder cut to a circle, for the round gallery. */
    public static Bitmap getCirclePlaceholder() {
        if (circlePlaceholder == null) {
            Bitmap source = getCropPlaceholder();
            int size = source.getWidth();
            circlePlaceholder = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circlePlaceholder).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return circlePlaceholder;
    }

    /** The placeholder cut to its centre square, for the cropped gallery. */
    public static Bitmap getCropPlaceholder() {
        if (cropPlaceholder == null) {
            Bitmap source = AppUtils.placeholderBitmap;
            int size = Math.min(source.getWidth(), source.getHeight());
            cropPlaceholder = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        }
        return cropPlaceholder;
    }
}
