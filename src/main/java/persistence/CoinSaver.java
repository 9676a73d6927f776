package persistence;

import app.model.Coin;
import app.storage.DataStore;

/** Stores the items of the insert screen. */
public class CoinSaver {

    /** Stores an item and its set links; stamp records the time of the change. */
    public static void save(Coin coin, boolean stamp) {
        DataStore.instance.storeCoin(coin, stamp);
    }
}
