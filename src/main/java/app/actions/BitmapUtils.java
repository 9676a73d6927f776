package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapUtils {

    /**
     * Draws the drawable resource res into a new width x height bitmap.
     */
    public static Bitmap loadBitmap(Context context, int res, int width, int height) {
        Drawable d = context.getResources().getDrawable(res, context.getTheme());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, width, height);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
