package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.items.StampItem;

/**
 * One item of the collection (a stamp). The screens of the program read it under the field names
 * below; the store keeps it whole (see app.storage.DataStore), so every field survives a save.
 */
public class Coin implements Serializable, Comparable<Coin> {
    private static final long serialVersionUID = 1L;

    /** Field the natural order compares (see compareTo); -1 orders by position, then id. */
    public static int sortField = -1, sortKey = -1, sortOrder = -1;
    public static long lastId = -1;

    public long id;
    public long code, serial, mintage, updatedAt;
    public Long imageSubId, imageKey, pictureId, catalogId, frontImage, backImage;
    public String name = "", value = "", km = "", kmNumber = "", mint = "", mintmark = "",
            catalogCode = "", edge = "", variety = "", variant = "", priceCurrency = "", nominalUnit = "",
            nominalText = "", shape = "", orientation = "", material = "", obverse = "", reverse = "",
            designer = "", engraver = "", location = "", comments = "", comment = "", notes = "", note = "",
            description = "", purchaseDate = "", dataIns = "",
            currency = "", collectionCode = "", bookmarkId = "", identifier = "", templateId = "",
            idForTemplate = "", mapCode = "", regionCode = "", imagePath = "";
    public double faceValue, price, purchasePrice, valuation, priceGood, priceUsed, price1, price2, price3,
            nominalValue, weight, diameter, dimension, thickness;
    public int year, height, width, regionId, regionNumber, copies, quality, shapeId, shapeIndex, status,
            state, condition, conditionIndex, grade, metalIndex, quantity, count, duplicates, coinId,
            rarity, pageId, pagePosition, position,
            posLevel1, posLevel2, posLevel3, posLevel4, posTmp, page, row, column, cell, period, periodId,
            border, bordoIndex, edgeId, watermark, watermarkId, printType, printTypeId, type,
            typeIndex, typologyId, tipologiaIndex, postalService, postalServiceId, arrivalOrder, headerType,
            rank;
    public long nationId;
    public boolean owned, forExchange, wanted, forSale, selected, fc, uncirculated, anomaly, anomalous,
            invalid, authentic, dirty;
    public Nation nation, country;
    /** The book of the place (posLevel1), linked when the collection is read; an empty one when none. */
    public PositionFormatter book = new PositionFormatter();
    public List<CollectionItem> positions;
    public List<String> links = new ArrayList<>();
    public List<StampItem> stampItems = new ArrayList<>(), materials = new ArrayList<>();
    /** The custom field values; extras and extraValues are the same list. */
    public List<CustomValue> customFields = new ValueList(), extras = customFields, extraValues = customFields;

    public Coin(Nation nation) {
        this.nation = nation;
        this.country = nation;
    }

    /** The value of one custom field of an item. */
    public static class CustomValue implements Serializable {
        private static final long serialVersionUID = 1L;
        public String value = "", text = "";
    }

    /** Custom field values by field index; an index not yet filled reads as an empty value. */
    public static class ValueList extends ArrayList<CustomValue> {
        private static final long serialVersionUID = 1L;

        @Override
        public CustomValue get(int index) {
            while (size() <= index) add(new CustomValue());
            return super.get(index);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year == 0 ? "" : String.valueOf(year);
    }

    /** The code of the nation period the item belongs to, "" when none. */
    public String getPeriod() {
        if (nation != null && nation.periods != null)
            for (Period p : nation.periods)
                if (p.id == periodId) return String.valueOf(p.code);
        return "";
    }

    /** The colour attribute ids of the item, comma-separated. */
    public String getMaterial() {
        StringBuilder ids = new StringBuilder();
        for (StampItem item : stampItems) ids.append(ids.length() > 0 ? "," : "").append(item.id);
        return ids.toString();
    }

    public List<StampItem> getStamps() {
        return stampItems;
    }

    public List<StampItem> getStampItems() {
        return stampItems;
    }

    public List<StampItem> getMaterials() {
        return stampItems;
    }

    public List<StampItem> colors() {
        return stampItems;
    }

    /** "level1 level2 level3 level4" of the stored position. */
    public String getPosition() {
        return posLevel1 + " " + posLevel2 + " " + posLevel3 + " " + posLevel4;
    }

    /** The place as the settings' constraint check compares it; "0 0 0 0" when the item has no place. */
    public String positionKey() {
        return getPosition();
    }

    public boolean hasTotal() {
        return valuation > 0;
    }

    public boolean isTotal() {
        return hasTotal();
    }

    /** A deep copy of the item as the given class (a Coin2 from a Coin, or the same class). */
    public static <T> T convert(Object source, Class<T> type) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(source);
            }
            Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            if (type.isInstance(copy)) return type.cast(copy);
            T target = type.getConstructor(Nation.class).newInstance((Nation) null);
            for (Class<?> c = source.getClass(); c != Object.class; c = c.getSuperclass())
                if (c.isAssignableFrom(type))
                    for (java.lang.reflect.Field f : c.getDeclaredFields())
                        if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            f.set(target, f.get(copy));
                        }
            return target;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int compareTo(Coin o) {
        int field = sortKey >= 0 ? sortKey : sortField;
        int r;
        // Fields are numbered as the columns of the item table (R.array.column_list_coin_table).
        switch (field) {
            case 0:
                r = String.valueOf(nation == null ? "" : nation.name).compareToIgnoreCase(o.nation == null ? "" : o.nation.name);
                break;
            case 1:
                r = String.valueOf(value).compareToIgnoreCase(String.valueOf(o.value));
                break;
            case 2:
                r = Integer.compare(year, o.year);
                break;
            case 3:
                r = Double.compare(price, o.price);
                break;
            case 5:
                r = String.valueOf(km).compareToIgnoreCase(String.valueOf(o.km));
                break;
            case 15:
                r = Double.compare(weight, o.weight);
                break;
            case 16:
                r = Double.compare(diameter, o.diameter);
                break;
            default:
                r = Integer.compare(position, o.position);
        }
        return r != 0 ? r : Long.compare(id, o.id);
    }
}
