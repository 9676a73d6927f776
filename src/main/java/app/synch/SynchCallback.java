package app.synch;

import app.model.Coin;
import app.sync.SyncResult;
import app.synch.data.SynchItem;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;

/** Lists the items of the received collection for the synchronisation screen. */
public class SynchCallback extends SyncResult {

    public SynchCallback(MascheraSynch screen, PocketCollectionDatabase database) {
        for (Coin coin : database.<Coin>coins(false)) {
            SynchItem item = new SynchItem();
            item.id = coin.id;
            item.name = coin.name;
            items.add(item);
        }
    }
}
