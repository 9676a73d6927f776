package app.actions;

import android.graphics.Bitmap;

import app.model.Coin;
import app.result.BaseActivity;

import java.util.List;

/**
 * A source with no data. Every query reports nothing: counts and size are 0, and bitmaps and
 * blobs are null. indexOf returns 0 for any id.
 */
public class EmptyCatalogSource extends CatalogSource {

    public EmptyCatalogSource(BaseActivity activity, int list, boolean external, List<String> paths) {
        super(activity, list, external, paths);
    }

    @Override
    public void applyValues(Coin coin, String[] data) {

    }

    @Override
    public void clear() {

    }

    @Override
    public Bitmap renderBitmap(String[] data) {
        return null;
    }

    @Override
    public int getCount(String value) {
        return 0;
    }

    @Override
    public byte[] getBlob(String value) {
        return null;
    }

    @Override
    public int indexOf(String id) {
        return 0;
    }

    @Override
    public int size() {
        return 0;
    }
}
