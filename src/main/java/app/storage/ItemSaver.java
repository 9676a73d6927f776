package app.storage;

import app.model.Nation;

/** Stores the nations of the collection in use. */
public class ItemSaver {

    /** Stores a nation: one just added (id 0) gets its id here, others are updated. */
    public static void save(Nation nation, boolean added) {
        DataStore.instance.nationDao().save(nation);
    }
}
