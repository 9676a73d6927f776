/*
 * Opens databases.db through SQLiteOpenHelper. It holds the registry of collection files, the
 * saved lists, and the country and region catalogue. Three inner DAO classes, each made anew on
 * every request, query through the enclosing helper's readable or writable database. open is
 * separate from the registry: it closes the current DataStore before opening the named collection
 * and attaching the AppData to it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.entities.CatalogItem;
import app.entities.CurrencyItem;
import app.entities.DatabaseInfo;
import app.storage.AppData;
import app.storage.DataStore;
import entries.RegionEntry;

/**
 * The application database: the collections (each its own file, name + ".db", one of them active),
 * the saved lists, and the country catalogue with its regions.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Set by the constructor, so it holds the most recently built manager.
     */
    public static DatabaseManager instance;

    /** Name of the collection created on a new install. */
    public static final String DEFAULT_COLLECTION = "collection";

    private final Context context;

    public DatabaseManager(Context context) {
        // File name databases.db, schema version 1, default cursor factory.
        super(context, "databases.db", null, 1);
        this.context = context;
        instance = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so inserting a name already present makes insertOrThrow throw. active
        // holds 1 for the collection in use and 0 otherwise.
        db.execSQL("CREATE TABLE databases (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE,"
                + " active INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE lists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        // code is the primary key, so find and info match at most one row.
        db.execSQL("CREATE TABLE catalog_nations (code TEXT PRIMARY KEY, name TEXT, info TEXT)");
        // Regions refer to their country by its code in nation. The autoincrement id gives the
        // order that regions() reads them in.
        db.execSQL("CREATE TABLE catalog_regions (id INTEGER PRIMARY KEY AUTOINCREMENT, nation TEXT NOT NULL,"
                + " name TEXT, parent_id INTEGER, group_id INTEGER, flag BLOB, currency TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes the collection file name the one in use, read into data on its next load. */
    public void open(AppData data, String name) {
        // The open store is closed first, so switching collections does not leave two stores open.
        if (DataStore.instance != null) DataStore.instance.close();
        DataStore.open(context, name).data = data;
    }

    public DatabaseDao database() {
        return new DatabaseDao();
    }

    public ListDao listDao() {
        return new ListDao();
    }

    public NationDao nationDao() {
        return new NationDao();
    }

    public class DatabaseDao {
        public List<DatabaseInfo> list() {
            List<DatabaseInfo> result = new ArrayList<>();
            // Rows come sorted by name, and try-with-resources closes the cursor even when reading
            // fails.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name, active FROM databases ORDER BY name", null)) {
                while (c.moveToNext()) {
                    DatabaseInfo info = new DatabaseInfo();
                    info.id = c.getLong(0);
                    info.name = c.getString(1);
                    info.active = c.getInt(2);
                    result.add(info);
                }
            }
            return result;
        }

        public long insert(DatabaseInfo info) {
            ContentValues values = new ContentValues();
            values.put("name", info.name);
            values.put("active", info.active);
            // insertOrThrow throws on failure instead of returning -1. The new row id is written
            // back into info and also returned.
            return info.id = getWritableDatabase().insertOrThrow("databases", null, values);
        }

        public void update(DatabaseInfo info) {
            ContentValues values = new ContentValues();
            values.put("name", info.name);
            values.put("active", info.active);
            // Matches the row by id. A row with this id missing means nothing is changed.
            getWritableDatabase().update("databases", values, "id = ?", new String[]{String.valueOf(info.id)});
        }

        public void remove(long id) {
            getWritableDatabase().delete("databases", "id = ?", new String[]{String.valueOf(id)});
        }

        public void resetActive() {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            // With no where clause, every row's flag is set to 0.
            getWritableDatabase().update("databases", values, null, null);
        }

        /** The active collection; on a new install the default one, created and made active. */
        public DatabaseInfo getActive() {
            // The first row with active 1 wins. With no such row and no rows at all, a new info
            // named DEFAULT_COLLECTION is made active and inserted. With rows but none active, the
            // first by name is made active and updated. For example, rows "alpha" and "beta", both
            // 0, make alpha active.
            List<DatabaseInfo> all = list();
            for (DatabaseInfo info : all)
                if (info.active == 1) return info;
            DatabaseInfo info = all.isEmpty() ? new DatabaseInfo() : all.get(0);
            if (all.isEmpty()) info.name = DEFAULT_COLLECTION;
            info.active = 1;
            // Insert is chosen when id is 0, which is the case for an info that was never stored.
            if (info.id == 0) insert(info);
            else update(info);
            return info;
        }
    }

    public class ListDao {
        /** Stores these entries in place of all the ones kept. */
        public void replaceAll(List<String> names) {
            SQLiteDatabase db = getWritableDatabase();
            // Every row is deleted first, then one row is inserted per name in list order.
            // Duplicate names get separate rows, and an empty list leaves the table empty.
            db.delete("lists", null, null);
            for (String name : names) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                // insert returns -1 on failure rather than throwing, and that result is ignored
                // here.
                db.insert("lists", null, values);
            }
        }

        public List<CatalogItem> getAll() {
            List<CatalogItem> result = new ArrayList<>();
            // Results are sorted by name, not by the order replaceAll stored them in.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM lists ORDER BY name", null)) {
                while (c.moveToNext()) {
                    CatalogItem item = new CatalogItem();
                    item.id = c.getLong(0);
                    item.name = c.getString(1);
                    result.add(item);
                }
            }
            return result;
        }
    }

    public class NationDao {
        /** The catalogue country with this code, null when the catalogue lacks it. */
        public CurrencyItem find(String code) {
            // The code is bound as an argument rather than joined into the SQL text.
            try (Cursor c = getReadableDatabase().rawQuery("SELECT code, name FROM catalog_nations WHERE code = ?",
                    new String[]{code})) {
                if (!c.moveToFirst()) return null;
                CurrencyItem item = new CurrencyItem();
                item.code = c.getString(0);
                item.name = c.getString(1);
                return item;
            }
        }

        public String info(String code) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT info FROM catalog_nations WHERE code = ?",
                    new String[]{code})) {
                // Null both when the code is absent and when its info column is null. Callers
                // cannot tell the two apart.
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        /** The regions of a catalogue country, in catalogue order. */
        public List<RegionEntry> regions(String code) {
            List<RegionEntry> result = new ArrayList<>();
            try (Cursor c = getReadableDatabase().rawQuery("SELECT name, parent_id, group_id, flag, currency"
                    + " FROM catalog_regions WHERE nation = ? ORDER BY id", new String[]{code})) {
                while (c.moveToNext()) {
                    RegionEntry entry = new RegionEntry();
                    entry.name = c.getString(0);
                    entry.parentId = c.getInt(1);
                    entry.groupId = c.getInt(2);
                    // The flag column is returned as raw bytes, exactly as stored.
                    entry.flag = c.getBlob(3);
                    entry.currency = c.getString(4);
                    result.add(entry);
                }
            }
            return result;
        }
    }
}
