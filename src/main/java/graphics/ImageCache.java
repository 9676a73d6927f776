package graphics;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.result.AppConfig;
import app.result.AppContext;

import app.storage.DataStore;
import model.FlagEntry;
import model.FlagItem;
import pl.droidsonroids.gif.GifDrawable;

/** The flag pictures of the collection in use. */
public class ImageCache {
    /** How stored flag pictures are decoded. */
    public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /** Stores a flag with its pictures. */
    public static void saveFlag(FlagEntry flag) {
        DataStore.database.flagDao().insert(flag);
    }

    /** Whether a flag is stored for the country code; kind 0 is its picture, 1 its button picture. */
    public static boolean contains(String code, int kind) {
        return picture(code, kind) != null;
    }

    public static Drawable get(String code, int kind) {
        return decode(picture(code, kind));
    }

    private static Drawable decode(byte[] picture) {
        return new BitmapDrawable(AppContext.context.getResources(),
                BitmapFactory.decodeByteArray(picture, 0, picture.length, decodeOptions));
    }

    /** Puts the stored flags in AppConfig.flags and, when animated flags are chosen, in AppConfig.animatedFlags. */
    public static void loadFlags() {
        AppConfig.flags.clear();
        AppConfig.animatedFlags.clear();
        for (FlagItem item : DataStore.database.flagDao().getAll()) {
            FlagEntry flag = item instanceof FlagEntry ? (FlagEntry) item : null;
            if (flag == null || flag.image == null) continue;
            AppConfig.flags.put(flag.name, decode(flag.image));
            try {
                if (flag.animation != null && "1".equals(CollectionSettings.get("CHECKANIMAZIONE")))
                    AppConfig.animatedFlags.put(flag.name, new GifDrawable(flag.animation));
            } catch (Exception e) {
                AppUtils.logError("ImageCache.loadFlags", e);
            }
        }
    }

    private static byte[] picture(String code, int kind) {
        for (FlagItem item : DataStore.database.flagDao().getAll())
            if (item instanceof FlagEntry && code.equalsIgnoreCase(((FlagEntry) item).name))
                return kind == 0 ? ((FlagEntry) item).image : ((FlagEntry) item).buttonImage;
        return null;
    }
}
