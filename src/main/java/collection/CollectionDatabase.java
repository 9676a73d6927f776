package collection;

import android.content.Context;

import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/** The collection database under the name the dispatchers use; instance is the one in use. */
public class CollectionDatabase extends PocketCollectionDatabase {

    public CollectionDatabase(Context context, String name) {
        super(context, name);
    }
}
