package app.synch.data;

import app.model.Coin;
import app.storage.DataStore;

/** An item received from the other device, still to be synchronised. */
public class SynchItem {
    public long id;
    public String name = "";
    /** The item as the other device holds it. */
    public Coin coin;

    /**
     * Takes the received item into the collection in use: it replaces the stored item with its id,
     * or is added as a new one when the collection has none.
     */
    public void apply() {
        if (DataStore.instance.findCoin(coin.id) == null) coin.id = 0;
        DataStore.instance.storeCoin(coin, false);
    }

    @Override
    public String toString() {
        return name;
    }
}
