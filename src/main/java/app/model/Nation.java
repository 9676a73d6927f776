package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import model.PeriodItem;
import model.Region;
import model.Subregion;

/** A country of the collection, with its regions, periods and (loaded, not stored with it) items. */
public class Nation implements Serializable, Comparable<Nation> {
    private static final long serialVersionUID = 1L;

    public long id;
    public String code = "", name = "", extCode = "", colnectCode = "", colnectExtCode = "", currency = "",
            info = "";
    public byte[] flag;
    public Long defaultCardId;
    public List<Region> regions = new ArrayList<>();
    public List<Subregion> sets = new ArrayList<>(), themes = new ArrayList<>();
    public List<Period> periods = new ArrayList<>();
    public List<PeriodItem> cards = new ArrayList<>();
    /** The items of this nation; kept by the store apart from the nation record. */
    public transient List<Coin> coins = new ArrayList<>();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        coins = new ArrayList<>();
    }

    /** The flag scaled to width x height, null when the nation has none. */
    public Bitmap getFlagBitmap(Object options, int width, int height) {
        if (flag == null) return null;
        Bitmap bitmap = BitmapFactory.decodeByteArray(flag, 0, flag.length);
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public int compareTo(Nation o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
