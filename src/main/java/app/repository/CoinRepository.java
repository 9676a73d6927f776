package app.repository;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.model.Coin;
import app.model.CollectionItem;
import app.storage.DataStore;

/**
 * The pictures and notes of the items of the collection in use; wanted tells the pictures of the
 * wanted list from those of the collection.
 */
public class CoinRepository {

    /** Shared drawing objects for the screens that paint pictures. */
    public static final Paint paint = new Paint();
    public static final Matrix matrix = new Matrix();

    public static byte[] loadPicture(Long pictureId, boolean wanted) {
        return pictureId == null ? null : DataStore.instance.loadPicture(pictureId);
    }

    /** The picture of an item, null when it has none. */
    public static byte[] load(Long itemId, boolean wanted) {
        long pictureId = itemId == null ? 0 : DataStore.instance.pictureOf(itemId, wanted);
        return pictureId == 0 ? null : DataStore.instance.loadPicture(pictureId);
    }

    /**
     * Stores (or replaces) the picture of an item and sets its pictureId. Returns the picture id.
     * The picture replaced is the one stored under the item's id: a clone carrying its original's
     * pictureId, or one Coin reused for several ids (migration), gets a picture of its own.
     */
    public static Long savePicture(Coin coin, byte[] image, boolean wanted) {
        long pictureId = DataStore.instance.pictureOf(coin.id, wanted);
        coin.pictureId = DataStore.instance.savePicture(pictureId, coin.id, image, wanted, false);
        return coin.pictureId;
    }

    /** Adds (pictureId 0) or stores an additional photo of an item. */
    public static CollectionItem createPicture(long pictureId, long itemId, byte[] image, boolean wanted) {
        CollectionItem photo = new CollectionItem();
        photo.id = DataStore.instance.savePicture(pictureId, itemId, image, wanted, true);
        photo.ownerId = itemId;
        photo.image = image;
        return photo;
    }

    /** The additional photos of an item. */
    public static List<CollectionItem> loadPictures(long itemId) {
        return DataStore.instance.photosOf(itemId);
    }

    /** Stores the picture pictureId of an item anew. */
    public static void updatePicture(Long pictureId, long itemId, byte[] image, boolean wanted) {
        DataStore.instance.savePicture(pictureId, itemId, image, wanted, false);
    }

    /** Replaces the image of a stored picture. */
    public static void replacePicture(long itemId, Long pictureId, byte[] image, boolean wanted) {
        DataStore.instance.replaceImage(pictureId, image);
    }

    public static void saveNotes(Long pictureId, String notes, boolean wanted) {
        DataStore.instance.saveNotes(pictureId, notes);
    }

    /** A picture as JPEG bytes, null for no picture. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
