package it.dv.pocket.engine.adapter.db.collection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Attribute;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.CollectionItem;
import app.model.Nation;
import app.model.Tab;
import model.CardEntry;
import model.CountryFile;
import model.FlagItem;
import model.PositionRecord;
import model.Setting;

/**
 * One collection, kept in its own SQLite file. Items (coins) have their own table, with the
 * nation code and the links that queries need; the other records (nations, sets, books,
 * attributes, flags, documents, extra photos) are rows of records, by kind. A record is kept
 * whole as its serialized form.
 */
public class PocketCollectionDatabase extends SQLiteOpenHelper {

    private static final String[] SCHEMA = {
            "CREATE TABLE coins (id INTEGER PRIMARY KEY AUTOINCREMENT, nation TEXT, wanted INTEGER NOT NULL DEFAULT 0,"
                    + " entry_id INTEGER, updated_at INTEGER, data BLOB)",
            "CREATE TABLE card_entries (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id INTEGER NOT NULL,"
                    + " coin_id INTEGER NOT NULL, position INTEGER NOT NULL DEFAULT 0, created_at INTEGER)",
            "CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, ref TEXT, data BLOB)",
            "CREATE INDEX records_kind ON records (kind, ref)",
            "CREATE TABLE pictures (id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, wanted INTEGER NOT NULL DEFAULT 0,"
                    + " extra INTEGER NOT NULL DEFAULT 0, image BLOB, notes TEXT)",
            "CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)"};

    public PocketCollectionDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static byte[] toBytes(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromBytes(byte[] data) {
        try {
            return (T) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- records by kind

    public long insertRecord(String kind, String ref, Serializable record) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("ref", ref);
        values.put("data", toBytes(record));
        return getWritableDatabase().insertOrThrow("records", null, values);
    }

    public void updateRecord(long id, String ref, Serializable record) {
        ContentValues values = new ContentValues();
        values.put("ref", ref);
        values.put("data", toBytes(record));
        getWritableDatabase().update("records", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteRecord(long id) {
        getWritableDatabase().delete("records", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteRecords(String kind) {
        getWritableDatabase().delete("records", "kind = ?", new String[]{kind});
    }

    /** The id of the record of this kind with this ref, 0 when there is none. */
    public long findRecordId(String kind, String ref) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM records WHERE kind = ? AND ref = ?",
                new String[]{kind, ref})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The records of a kind (all of them when ref is null), in the order they were stored. */
    public <T> List<T> records(String kind, String ref) {
        List<T> result = new ArrayList<>();
        try (Cursor c = ref == null
                ? getReadableDatabase().rawQuery("SELECT data FROM records WHERE kind = ? ORDER BY id", new String[]{kind})
                : getReadableDatabase().rawQuery("SELECT data FROM records WHERE kind = ? AND ref = ? ORDER BY id",
                new String[]{kind, ref})) {
            while (c.moveToNext()) result.add(fromBytes(c.getBlob(0)));
        }
        return result;
    }

    // ---- items

    /** Stores an item: a new one (id 0 or less) gets its id here. */
    public void saveCoin(Coin coin) {
        ContentValues values = new ContentValues();
        values.put("nation", coin.nation == null ? null : coin.nation.code);
        values.put("wanted", coin instanceof Coin2 ? 1 : 0);
        values.put("updated_at", coin.updatedAt);
        SQLiteDatabase db = getWritableDatabase();
        if (coin.id <= 0) {
            values.putNull("data");
            coin.id = db.insertOrThrow("coins", null, values);
        }
        values.put("data", toBytes(coin));
        db.update("coins", values, "id = ?", new String[]{String.valueOf(coin.id)});
    }

    /** Deletes an item with its set links and its pictures. */
    public void deleteCoin(long id) {
        String[] args = {String.valueOf(id)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("coins", "id = ?", args);
        db.delete("card_entries", "coin_id = ?", args);
        db.delete("pictures", "owner = ?", args);
    }

    /** The stored items (wanted false) or wanted items and kept places (wanted true). */
    public <T extends Coin> List<T> coins(boolean wanted) {
        List<T> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT data FROM coins WHERE wanted = ? ORDER BY id",
                new String[]{wanted ? "1" : "0"})) {
            while (c.moveToNext()) result.add(fromBytes(c.getBlob(0)));
        }
        return result;
    }

    /** The ids of the sets that hold the item (position false) or keep its place (position true). */
    public List<Long> cardsOf(long coinId, boolean position) {
        List<Long> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT card_id FROM card_entries WHERE coin_id = ? AND position = ? ORDER BY id",
                new String[]{String.valueOf(coinId), position ? "1" : "0"})) {
            while (c.moveToNext()) result.add(c.getLong(0));
        }
        return result;
    }

    /** The ids of the items a set holds (position false) or keeps places for (position true). */
    public List<Long> coinsOf(long cardId, boolean position) {
        List<Long> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT coin_id FROM card_entries WHERE card_id = ? AND position = ? ORDER BY id",
                new String[]{String.valueOf(cardId), position ? "1" : "0"})) {
            while (c.moveToNext()) result.add(c.getLong(0));
        }
        return result;
    }

    /**
     * Makes the stored set links of an item those of the sets given: links to other sets are
     * removed, missing ones added.
     */
    public void linkCoin(long coinId, boolean position, List<Long> cardIds) {
        List<Long> stored = cardsOf(coinId, position);
        for (Long cardId : stored)
            if (!cardIds.contains(cardId)) unlink(cardId, coinId, position);
        for (Long cardId : cardIds)
            if (!stored.contains(cardId)) link(cardId, coinId, position);
    }

    /** Makes the stored links of a set those of its coinIds and positionIds (0, a placeholder, is not linked). */
    public void linkCard(CardItem card) {
        for (boolean position : new boolean[]{false, true}) {
            java.util.Set<Long> ids = position ? card.positionIds : card.coinIds;
            List<Long> stored = coinsOf(card.id, position);
            for (Long coinId : stored)
                if (!ids.contains(coinId)) unlink(card.id, coinId, position);
            for (Long coinId : ids)
                if (coinId > 0 && !stored.contains(coinId)) link(card.id, coinId, position);
        }
    }

    private void link(long cardId, long coinId, boolean position) {
        ContentValues values = new ContentValues();
        values.put("card_id", cardId);
        values.put("coin_id", coinId);
        values.put("position", position ? 1 : 0);
        values.put("created_at", System.currentTimeMillis());
        getWritableDatabase().insertOrThrow("card_entries", null, values);
    }

    private void unlink(long cardId, long coinId, boolean position) {
        getWritableDatabase().delete("card_entries", "card_id = ? AND coin_id = ? AND position = ?",
                new String[]{String.valueOf(cardId), String.valueOf(coinId), position ? "1" : "0"});
    }

    // ---- pictures

    /**
     * Stores a picture of an owner (extra: an additional photo); pictureId 0 or unknown adds a new
     * one. Returns its id.
     */
    public long savePicture(long pictureId, long owner, byte[] image, boolean wanted, boolean extra) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("wanted", wanted ? 1 : 0);
        values.put("extra", extra ? 1 : 0);
        values.put("image", image);
        SQLiteDatabase db = getWritableDatabase();
        if (pictureId > 0 && db.update("pictures", values, "id = ?", new String[]{String.valueOf(pictureId)}) > 0)
            return pictureId;
        return db.insertOrThrow("pictures", null, values);
    }

    public byte[] loadPicture(long pictureId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT image FROM pictures WHERE id = ?",
                new String[]{String.valueOf(pictureId)})) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    /** The additional photos of an owner, oldest first. */
    public List<CollectionItem> photosOf(long owner) {
        List<CollectionItem> result = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, image FROM pictures WHERE owner = ? AND extra = 1 ORDER BY id",
                new String[]{String.valueOf(owner)})) {
            while (c.moveToNext()) {
                CollectionItem photo = new CollectionItem();
                photo.id = c.getLong(0);
                photo.ownerId = owner;
                photo.image = c.getBlob(1);
                result.add(photo);
            }
        }
        return result;
    }

    public void replaceImage(long pictureId, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("image", image);
        getWritableDatabase().update("pictures", values, "id = ?", new String[]{String.valueOf(pictureId)});
    }

    /** The id of the picture of an owner (not an additional photo), 0 when it has none. */
    public long pictureOf(long owner, boolean wanted) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id FROM pictures WHERE owner = ? AND wanted = ? AND extra = 0 ORDER BY id",
                new String[]{String.valueOf(owner), wanted ? "1" : "0"})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public void saveNotes(long pictureId, String notes) {
        ContentValues values = new ContentValues();
        values.put("notes", notes);
        getWritableDatabase().update("pictures", values, "id = ?", new String[]{String.valueOf(pictureId)});
    }

    // ---- the access objects the screens use

    public SettingDao settingDao() {
        return new SettingDao();
    }

    public PositionDao positionDao() {
        return new PositionDao();
    }

    public CardEntryDao cardEntryDao() {
        return new CardEntryDao();
    }

    public CardDao cardDao() {
        return new CardDao();
    }

    public RecordDao<CountryFile> countryFileDao() {
        return new RecordDao<>("CountryFile");
    }

    public RecordDao<FlagItem> flagDao() {
        return new RecordDao<>("Flag");
    }

    public RecordDao<Tab> tabDao() {
        return new RecordDao<>("Tab");
    }

    /** Records of the collection; a stored one updated is a picture record, whose image is stored anew. */
    public RecordDao<CollectionItem> collectionDao() {
        return new RecordDao<CollectionItem>("CollectionItem") {
            @Override
            public void update(CollectionItem record) {
                replaceImage(record.id, record.image);
            }
        };
    }

    public RecordDao<Nation> nationDao() {
        return new RecordDao<>("Nation");
    }

    public WantedDao wanted() {
        return new WantedDao();
    }

    public PictureDao pictureDao() {
        return new PictureDao();
    }

    /** Records of one kind; the record's own id field is the row id. */
    public class RecordDao<T extends Serializable> {
        final String kind;

        RecordDao(String kind) {
            this.kind = kind;
        }

        public long insert(T record) {
            long id = insertRecord(kind, refOf(record), record);
            setId(record, id);
            updateRecord(id, refOf(record), record);
            return id;
        }

        public void update(T record) {
            updateRecord(idOf(record), refOf(record), record);
        }

        /** Inserts a record never stored (id 0), updates it otherwise. */
        public void save(T record) {
            if (idOf(record) <= 0) insert(record);
            else update(record);
        }

        public void delete(long id) {
            deleteRecord(id);
        }

        public void deleteAll() {
            deleteRecords(kind);
        }

        public List<T> getAll() {
            return records(kind, null);
        }
    }

    static long idOf(Object record) {
        try {
            return ((Number) record.getClass().getField("id").get(record)).longValue();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void setId(Object record, long id) {
        try {
            java.lang.reflect.Field field = record.getClass().getField("id");
            if (field.getType() == int.class) field.setInt(record, (int) id);
            else field.setLong(record, id);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The key records are looked up by: nation code, owner of a set or photo, category:id. */
    static String refOf(Object record) {
        if (record instanceof Nation) return ((Nation) record).code;
        if (record instanceof CardItem) return ((CardItem) record).nation;
        if (record instanceof CollectionItem) return String.valueOf(((CollectionItem) record).ownerId);
        if (record instanceof CountryFile) return ((CountryFile) record).country;
        if (record instanceof Attribute) return ((Attribute) record).category + ":" + ((Attribute) record).id;
        return null;
    }

    public class SettingDao {
        public void upsert(Setting setting) {
            ContentValues values = new ContentValues();
            values.put("name", setting.name);
            values.put("value", setting.value);
            getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        public String get(String name) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT value FROM settings WHERE name = ?",
                    new String[]{name})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        public void remove(String name) {
            getWritableDatabase().delete("settings", "name = ?", new String[]{name});
        }

        /** The attribute lists stored with the collection, null when none were ever stored. */
        public List<Attribute> getLoadedConfig() {
            List<Attribute> all = records("Attribute", null);
            return all.isEmpty() ? null : all;
        }
    }

    public class PositionDao {
        /** The set that keeps the place of this position, null when none does. */
        public PositionRecord findById(long positionId) {
            List<Long> cards = cardsOf(positionId, true);
            if (cards.isEmpty()) return null;
            PositionRecord record = new PositionRecord();
            record.id = positionId;
            record.cardId = cards.get(0);
            return record;
        }
    }

    public class CardEntryDao {
        public long insert(CardEntry entry) {
            ContentValues values = new ContentValues();
            values.put("card_id", entry.cardId);
            values.put("coin_id", entry.coinId);
            values.put("created_at", entry.createdAt);
            return entry.id = getWritableDatabase().insertOrThrow("card_entries", null, values);
        }

        /** Records on the item the set link it was placed through and the time of the change. */
        public void updateLink(long coinId, long entryId, long updatedAt) {
            ContentValues values = new ContentValues();
            values.put("entry_id", entryId);
            values.put("updated_at", updatedAt);
            getWritableDatabase().update("coins", values, "id = ?", new String[]{String.valueOf(coinId)});
        }
    }

    public class CardDao extends RecordDao<CardItem> {
        CardDao() {
            super("CardItem");
        }

        @Override
        public long insert(CardItem card) {
            long id = super.insert(card);
            linkCard(card);
            return id;
        }

        @Override
        public void update(CardItem card) {
            super.update(card);
            linkCard(card);
        }

        /** The sets of a nation. */
        public List<CardItem> ofNation(String nationCode) {
            List<CardItem> cards = records("CardItem", nationCode);
            for (CardItem card : cards) {
                card.coinIds = new java.util.LinkedHashSet<>(coinsOf(card.id, false));
                card.positionIds = new java.util.LinkedHashSet<>(coinsOf(card.id, true));
            }
            return cards;
        }

        /** Deletes a set with its links to items and places. */
        @Override
        public void delete(long id) {
            deleteRecord(id);
            getWritableDatabase().delete("card_entries", "card_id = ?", new String[]{String.valueOf(id)});
        }
    }

    public class WantedDao {
        /** Deletes every wanted item and kept place, with their links and pictures. */
        public void clear() {
            for (Coin coin : coins(true)) deleteCoin(coin.id);
        }
    }

    /** Direct access to stored pictures. */
    public class PictureDao {
        /** Deletes a stored picture (an additional photo). */
        public void delete(long pictureId) {
            getWritableDatabase().delete("pictures", "id = ?", new String[]{String.valueOf(pictureId)});
        }

        /** The bytes of a picture of the collection chosen at random, null when it has none. */
        public byte[] randomPicture() {
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT image FROM pictures WHERE image IS NOT NULL ORDER BY RANDOM() LIMIT 1", null)) {
                return c.moveToFirst() ? c.getBlob(0) : null;
            }
        }
    }
}
