package app.stream;

import app.model.Coin;
import app.model.Coin2;
import app.result.AppContext;
import app.storage.DataStore;

/** Stores wanted items and kept places. */
public class CoinStore {

    public static void save(Coin2 coin, boolean stamp) {
        DataStore.instance.storeCoin(coin, stamp);
    }

    /** Deletes a wanted item or kept place and takes it out of every set. */
    public static void delete(Coin coin) {
        DataStore.instance.removeCoin(coin);
        AppContext.data.wantedList.removeIf(c -> c.id == coin.id);
    }

    public static Coin findById(long id) {
        return DataStore.instance.findCoin(id);
    }
}
