/*
 * Holds one settings group that is stored as JSON text under its key through CollectionSettings.
 * load reads the stored text with CollectionSettings.get and parses it, taking each missing field
 * from a defaults item the caller builds. update sets the label fields, then serialize rebuilds
 * the JSON and CollectionSettings.put stores it. getFieldIds turns the enabled and positions
 * arrays into the field indexes in their shown order.
 */
package app.actions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of settings stored as one value under its key: option flags, a table layout (headers,
 * widths, column order, row height and text size) or a label layout (field names with their order
 * and shown state, font, text, image, grade and flag levels).
 */
public class ConfigItem {

    /**
     * The settings key; load and update read and write the stored text under it.
     */
    public final String key;
    /** The stored text of the item. */
    public String value;
    public int[] flags = new int[0];
    public String[] headers = new String[0];
    public int[] widths = new int[0];
    public int[] indexes = new int[0];
    /**
     * A new item starts with these values, so a defaults item passed to load gives them for any
     * key the stored JSON lacks.
     */
    public int rowHeightOffset = 20, textSize = 25;
    public String[] names = new String[0];
    public int[] positions = new int[0];
    public int[] enabled = new int[0];
    public int fontSize, lines = 1, gradeLevel, flagLevel;
    public boolean showText = true, showImage = true;

    public ConfigItem(String key) {
        this.key = key;
    }

    /** The item stored under key; without a stored value (or an unreadable one) the defaults stay. */
    public static ConfigItem load(String key, ConfigItem defaults) {
        String stored = CollectionSettings.get(key);
        // Nothing is stored yet, so the caller gets the defaults instance itself rather than a
        // copy.
        if (stored == null) {
            return defaults;
        }
        try {
            JSONObject json = new JSONObject(stored);
            ConfigItem item = new ConfigItem(key);
            item.value = stored;
            // Each array field missing from the JSON takes the defaults' array object itself, so
            // the two items share it.
            item.flags = ints(json.optJSONArray("flags"), defaults.flags);
            item.headers = strings(json.optJSONArray("headers"), defaults.headers);
            item.widths = ints(json.optJSONArray("widths"), defaults.widths);
            item.indexes = ints(json.optJSONArray("indexes"), defaults.indexes);
            item.rowHeightOffset = json.optInt("rowHeightOffset", defaults.rowHeightOffset);
            item.textSize = json.optInt("textSize", defaults.textSize);
            item.names = strings(json.optJSONArray("names"), defaults.names);
            item.positions = ints(json.optJSONArray("positions"), defaults.positions);
            item.enabled = ints(json.optJSONArray("enabled"), defaults.enabled);
            item.fontSize = json.optInt("fontSize", defaults.fontSize);
            item.lines = json.optInt("lines", defaults.lines);
            item.gradeLevel = json.optInt("gradeLevel", defaults.gradeLevel);
            item.flagLevel = json.optInt("flagLevel", defaults.flagLevel);
            item.showText = json.optBoolean("showText", defaults.showText);
            item.showImage = json.optBoolean("showImage", defaults.showImage);
            return item;
        } catch (JSONException e) {
            AppUtils.logError("ConfigItem.load " + key, e);
            return defaults;
        }
    }

    public String serialize() {
        try {
            JSONObject json = new JSONObject();
            json.put("flags", new JSONArray(flags));
            json.put("headers", new JSONArray(headers));
            json.put("widths", new JSONArray(widths));
            json.put("indexes", new JSONArray(indexes));
            json.put("rowHeightOffset", rowHeightOffset);
            json.put("textSize", textSize);
            json.put("names", new JSONArray(names));
            json.put("positions", new JSONArray(positions));
            json.put("enabled", new JSONArray(enabled));
            json.put("fontSize", fontSize);
            json.put("lines", lines);
            json.put("gradeLevel", gradeLevel);
            json.put("flagLevel", flagLevel);
            json.put("showText", showText);
            json.put("showImage", showImage);
            // Keeps the text just written, so value matches what update stores.
            value = json.toString();
            return value;
        } catch (JSONException e) {
            // Rethrown unchecked so callers of serialize and update need not handle JSONException.
            throw new IllegalStateException(e);
        }
    }

    /** Sets the label layout and stores the item. */
    public void update(int[] positions, int[] enabled, int fontSize, int lines, boolean showText, boolean showImage,
                       int gradeLevel, int flagLevel) {
        this.positions = positions;
        this.enabled = enabled;
        this.fontSize = fontSize;
        this.lines = lines;
        this.showText = showText;
        this.showImage = showImage;
        this.gradeLevel = gradeLevel;
        this.flagLevel = flagLevel;
        // put always keeps the text in CollectionSettings.values, and writes it to the settings
        // table only while a store is open.
        CollectionSettings.put(key, serialize());
    }

    /** The indexes of the shown fields, in their shown order. */
    public int[] getFieldIds() {
        // Example: enabled {1,0,1} and positions {1,0,0} give count 2, then ids[1]=0 and ids[0]=2,
        // so the result is {2,0}.
        int count = 0;
        for (int shown : enabled) {
            if (shown > 0) count++;
        }
        int[] ids = new int[count];
        for (int i = 0; i < enabled.length; i++) {
            // A shown field whose position is not below count is skipped, and its slot keeps the
            // default 0; positions must be at least as long as enabled.
            if (enabled[i] > 0 && positions[i] < count) {
                ids[positions[i]] = i;
            }
        }
        return ids;
    }

    private static int[] ints(JSONArray array, int[] fallback) throws JSONException {
        // optJSONArray returns null when the key is absent or its value is not an array, and
        // either case falls back to the defaults' array.
        if (array == null) return fallback;
        int[] result = new int[array.length()];
        for (int i = 0; i < result.length; i++) result[i] = array.getInt(i);
        return result;
    }

    private static String[] strings(JSONArray array, String[] fallback) throws JSONException {
        if (array == null) return fallback;
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) result[i] = array.getString(i);
        return result;
    }
}
