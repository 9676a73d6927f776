package app.stream;

import app.model.CardItem;
import app.model.CollectionItem;
import app.result.AppContext;
import app.storage.DataStore;
import model.CountryFile;

/** The pictures of the sets and of other stored items of the collection in use. */
public class PictureLoader {

    /** The picture of a set, null when the set or its picture is missing. */
    public static byte[] loadPicture(long cardId) {
        for (CardItem card : DataStore.instance.cardDao().getAll())
            if (card.id == cardId) return card.imageBytes;
        return null;
    }

    /** Stores a set with its picture and its links. */
    public static void save(CardItem card) {
        DataStore.instance.cardDao().save(card);
        AppContext.data.cards.removeIf(loaded -> loaded.id == card.id);
        AppContext.data.cards.add(card);
    }

    public static void saveImage(CollectionItem item) {
        DataStore.instance.collectionDao().save(item);
    }

    /** Lets go of the bytes of a photo once it is stored. */
    public static void release(CountryFile photoFile) {
        if (photoFile != null) photoFile.data = null;
    }
}
