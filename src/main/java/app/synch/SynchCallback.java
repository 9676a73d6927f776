package app.synch;

import app.model.Coin;
import app.storage.DataStore;
import app.sync.SyncResult;
import app.synch.data.SynchItem;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;

/**
 * Lists the items of the received collection for the synchronisation screen: those the collection
 * in use lacks, or holds in a state older than the received one.
 */
public class SynchCallback extends SyncResult {

    public SynchCallback(MascheraSynch screen, PocketCollectionDatabase database) {
        for (Coin coin : database.<Coin>coins(false)) {
            Coin local = DataStore.instance.findCoin(coin.id);
            if (local != null && local.updatedAt >= coin.updatedAt) continue;
            SynchItem item = new SynchItem();
            item.id = coin.id;
            item.name = coin.name;
            item.coin = coin;
            items.add(item);
        }
    }
}
