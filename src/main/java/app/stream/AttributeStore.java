/*
 * Saves and deletes attributes as records of kind "Attribute" in the store that DataStore.open
 * made current, each record keyed by the attribute's category and id joined with a colon.
 */
package app.stream;

import app.model.Attribute;
import app.storage.DataStore;

/** Stores the attributes of the collection in use, one record per category and id. */
public class AttributeStore {

    public static void save(Attribute attribute) {
        DataStore store = DataStore.instance;
        String ref = attribute.category + ":" + attribute.id;
        // A row id of 0 means no record has this key yet, so the first save inserts and later
        // saves update; for example, category "a" with id 5 gives the key "a:5".
        long rowId = store.findRecordId("Attribute", ref);
        if (rowId == 0) store.insertRecord("Attribute", ref, attribute);
        else store.updateRecord(rowId, ref, attribute);
    }

    public static void delete(Attribute attribute) {
        DataStore store = DataStore.instance;
        long rowId = store.findRecordId("Attribute", attribute.category + ":" + attribute.id);
        // An attribute that has no stored record is left alone, and nothing is deleted.
        if (rowId != 0) store.deleteRecord(rowId);
    }
}
