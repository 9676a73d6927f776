package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.actions.AppUtils;
import app.model.Attribute;
import app.model.CardItem;
import app.model.Coin;
import app.stream.AttributeStore;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * The collection in use (instance, also database), with the
 * rules that keep the stored set links of an item in step with the loaded sets.
 */
public class DataStore extends PocketCollectionDatabase {

    public static DataStore instance;
    public static PocketCollectionDatabase database;
    public static String colnectAccount = "";

    /** The loaded collection whose sets the links of saved items follow; null before a load. */
    public AppData data;

    public DataStore(Context context, String name) {
        super(context, name);
    }

    /** Opens the collection file name as the one in use. */
    public static DataStore open(Context context, String name) {
        DataStore store = new DataStore(context, name);
        store.getWritableDatabase();
        instance = store;
        database = store;
        return store;
    }

    /** Opens a collection file apart from the one in use (the copy a synchronisation reads). */
    public static PocketCollectionDatabase openDatabase(Context context, String name) {
        PocketCollectionDatabase db = new PocketCollectionDatabase(context, name);
        db.getWritableDatabase();
        return db;
    }

    /** Creates the collection file name with its tables when it does not exist yet. */
    public void prepare(Context context, String name) {
        PocketCollectionDatabase db = new PocketCollectionDatabase(context, name);
        db.getWritableDatabase();
        db.close();
    }

    /**
     * Stores an item (a new one gets its id) and its set links: the sets of the loaded collection
     * that hold its id, as item or as kept place. stamp records the time of the change.
     */
    public void storeCoin(Coin coin, boolean stamp) {
        if (stamp) coin.updatedAt = System.currentTimeMillis();
        // A stamp first stored gets its insert date, unless one was given.
        if (coin.id <= 0 && TextUtils.isEmpty(coin.dataIns)) coin.dataIns = AppUtils.dateFormat.format(new Date());
        saveCoin(coin);
        if (data != null) {
            linkCoin(coin.id, false, cardsHolding(coin.id, false));
            linkCoin(coin.id, true, cardsHolding(coin.id, true));
        }
    }

    /** Deletes an item with its pictures, and takes it out of every loaded set. */
    public void removeCoin(Coin coin) {
        deleteCoin(coin.id);
        if (data != null)
            for (CardItem card : data.cards) {
                card.coinIds.remove(coin.id);
                card.positionIds.remove(coin.id);
            }
    }

    /** An item by id: the loaded one, else its stored state; null when there is none. */
    public Coin findCoin(long id) {
        if (data != null) {
            for (Coin coin : data.coins)
                if (coin.id == id) return coin;
            for (Coin coin : data.wantedList)
                if (coin.id == id) return coin;
        }
        for (boolean wanted : new boolean[]{false, true})
            for (Coin coin : coins(wanted))
                if (coin.id == id) return coin;
        return null;
    }

    private List<Long> cardsHolding(long coinId, boolean position) {
        List<Long> result = new ArrayList<>();
        for (CardItem card : data.cards)
            if ((position ? card.positionIds : card.coinIds).contains(coinId)) result.add(card.id);
        return result;
    }

    public void save(Attribute attribute) {
        AttributeStore.save(attribute);
    }
}
