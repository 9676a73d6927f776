package app.actions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.model.Coin;
import app.result.BaseActivity;

/**
 * Source of the items of a catalogue (a subclass reads it). The statics hold what the last
 * download or import loaded and how the screen asked to place it.
 */
public abstract class CatalogSource {

    public interface Listener {
        void onDataChanged();
    }

    /** Items of the last catalogue list loaded, and the picture of the last one asked for. */
    public static List<Coin> items = new ArrayList<>();
    public static Bitmap picture;
    /** How the downloaded items are placed: sort type, direction and position ranges. */
    public static int sortType;
    public static boolean sortDirection;
    public static ArrayList<int[]> positions;
    /** Values the external catalogue offers for these attributes, as far as they are known (mapped or seen). */
    public static List<String> postalServiceValues = new ArrayList<>();
    public static List<String> printTypeValues = new ArrayList<>();
    public static List<String> borderValues = new ArrayList<>();

    public final BaseActivity activity;
    public final int list;
    public final boolean external;
    public final List<String> paths;
    /** Told on the main thread when the data changed (UiTaskRunnable kind 3). */
    public Listener listener;

    public CatalogSource(BaseActivity activity, int list, boolean external, List<String> paths) {
        this.activity = activity;
        this.list = list;
        this.external = external;
        this.paths = paths;
    }

    public abstract void applyValues(Coin coin, String[] data);

    public abstract void clear();

    public abstract Bitmap renderBitmap(String[] data);

    public abstract int getCount(String value);

    public abstract byte[] getBlob(String value);

    public abstract int indexOf(String id);

    public abstract int size();
}
