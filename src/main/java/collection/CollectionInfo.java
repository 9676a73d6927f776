package collection;

import app.entities.DatabaseInfo;

/** A collection as a row of the collections table shows it (its database file is name + ".db"). */
public class CollectionInfo extends DatabaseInfo {

    public CollectionInfo(DatabaseInfo info) {
        id = info.id;
        name = info.name;
        active = info.active;
    }
}
