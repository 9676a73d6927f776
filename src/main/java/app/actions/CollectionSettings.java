package app.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.colnect.ColnectCache;
import app.maps.MapData;
import app.model.PositionFormatter;
import app.result.AppContext;
import app.storage.DataStore;
import model.PdfEntry;
import model.Setting;

/**
 * The settings of the open collection, by key (e.g. REPORT_PATH, UNITAMISURA, CHART_CONFIG). They
 * are kept in values and stored in the collection's settings table; values written before a
 * collection is open are stored by the next save.
 */
public class CollectionSettings {

    public static final Map<String, String> values = new HashMap<>();

    /** CHART_CONFIG when none is stored: font size, six colours, flags shown, animation on. */
    public static final String defaultValue = "12#-16776961#-65536#-16711936#-256#-23296#-1#1#1";

    /** The books (volumes) with their positions. */
    public static final List<PositionFormatter> books = new ArrayList<>();
    public static final List<PdfEntry> pdfs = new ArrayList<>();

    /** Fields copied from another item; the details a clone takes from its original. */
    public static ConfigItem copyFields, cloneOptions;
    public static ConfigItem exportProperties;
    /** Coin table layouts: the main list and the list filtered by a column. */
    public static ConfigItem mainConfig, sideConfig;
    /** Page label layouts of the two sides, for the collection and for the wanted list. */
    public static ConfigItem frontConfig, rearConfig, wantedFrontConfig, wantedRearConfig;

    protected CollectionSettings() {
    }

    private static DataStore store() {
        return DataStore.instance;
    }

    /** The names of the maps that can be shown, in the order of the slide show's map list. */
    public static List<String> getNames(boolean downloaded) {
        List<String> names = new ArrayList<>();
        if (MapData.current() != null) {
            names.add(MapData.current().name);
        }
        return names;
    }

    public static String get(String key) {
        if (!values.containsKey(key) && store() != null) {
            values.put(key, store().settingDao().get(key));
        }
        return values.get(key);
    }

    public static void put(String key, String value) {
        values.put(key, value);
        if (store() != null) {
            store().settingDao().upsert(new Setting(key, value));
        }
    }

    /** The answer to the rate-the-app prompt (2: the store page was opened). */
    public static void setRateStatus(int status) {
        put("RATE_STATUS", String.valueOf(status));
    }

    /** Stores every value held. */
    public static void save(Context context) {
        if (store() == null) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() != null) {
                store().settingDao().upsert(new Setting(entry.getKey(), entry.getValue()));
            }
        }
    }

    /** Stores the values and puts them in effect. */
    public static void apply(Context context) {
        save(context);
        reload(context);
    }

    /** Reads the settings of the open collection again and rebuilds the groups from them. */
    public static void reload(Context context) {
        values.clear();
        FieldSettings.getExtraAttributes();
        if (AppContext.config != null) {
            AppContext.config.collection = get("SUBCOLLECTION");
        }
        // The books and PDF catalogues the settings screen stores.
        books.clear();
        pdfs.clear();
        if (store() != null) {
            books.addAll(store().<PositionFormatter>records("PositionFormatter", null));
            pdfs.addAll(store().<PdfEntry>records("PdfEntry", null));
        }
        // The online catalogue's values mapped to ours, and the account there (ColnectConfigTask stores them).
        readMap(get("COLN_BORDERS"), ColnectCache.borderMap, CatalogSource.borderValues);
        readMap(get("COLN_PRINTTYPES"), ColnectCache.printTypeMap, CatalogSource.printTypeValues);
        readMap(get("COLN_TYPES"), ColnectCache.postalServiceMap, CatalogSource.postalServiceValues);
        CachedList.colnectAccount = get("COLN_ACCOUNT") != null ? get("COLN_ACCOUNT") : "";
        CachedList.colnectKey = get("COLN_KEY") != null ? get("COLN_KEY") : "";
        // The app colours (background, then text, of header, selected, row, alternate row, accent and
        // footer; the settings screen calls them AB, TB, R1, R2, PP and CC): the stored ones or the defaults.
        int[] c = defaultColors();
        String colors = get("APP_COLORS");
        if (colors != null) {
            String[] stored = colors.split("#");
            for (int i = 0; i < c.length && i < stored.length; i++) c[i] = Integer.parseInt(stored[i]);
        }
        AppUtils.headerColor = AppUtils.backColorAB = c[0];
        AppUtils.selectedColor = AppUtils.backColorTB = c[1];
        AppUtils.rowColor = AppUtils.backColorR1 = c[2];
        AppUtils.altRowColor = AppUtils.backColorR2 = c[3];
        AppUtils.accentColor = AppUtils.backColorPP = c[4];
        AppUtils.footerColor = AppUtils.backColorCC = c[5];
        AppUtils.headerTextColor = AppUtils.frontColorAB = c[6];
        AppUtils.selectedTextColor = AppUtils.frontColorTB = c[7];
        AppUtils.rowTextColor = AppUtils.frontColorR1 = c[8];
        AppUtils.altRowTextColor = AppUtils.frontColorR2 = c[9];
        AppUtils.accentTextColor = AppUtils.frontColorPP = c[10];
        AppUtils.footerTextColor = AppUtils.frontColorCC = c[11];
        if (AppContext.coinTableWidths == null) {
            // The collection type has not set its tables up yet.
            return;
        }
        String[] columns = AppContext.config.getCoinTableColumns(context);
        ConfigItem table = new ConfigItem("TABLE_MAIN");
        table.headers = columns;
        table.widths = AppContext.coinTableWidths;
        table.indexes = order(columns.length);
        table.flags = AppContext.coinColumnFlags;
        mainConfig = ConfigItem.load("TABLE_MAIN", table);
        sideConfig = ConfigItem.load("TABLE_SIDE", copy("TABLE_SIDE", table));

        ConfigItem copy = new ConfigItem("COPY_FIELDS");
        copy.names = AppContext.config.getCopyFromColumns(context);
        copy.flags = AppContext.copyColumnFlags;
        copyFields = ConfigItem.load("COPY_FIELDS", copy);
        // The clone's own options (ArgumentDispatchRunnable kind 9 reads slots 0-20): no screen sets them, so a clone takes every detail.
        cloneOptions = new ConfigItem("CLONE_FIELDS");
        cloneOptions.flags = new int[21];
        Arrays.fill(cloneOptions.flags, 1);

        ConfigItem export = new ConfigItem("EXPORT_FIELDS");
        export.names = columns;
        export.flags = AppContext.coinColumnExportFlags;
        exportProperties = ConfigItem.load("EXPORT_FIELDS", export);

        frontConfig = ConfigItem.load("LABEL_FRONT", label("LABEL_FRONT", columns));
        rearConfig = ConfigItem.load("LABEL_REAR", label("LABEL_REAR", columns));
        wantedFrontConfig = ConfigItem.load("LABEL_WANTED_FRONT", label("LABEL_WANTED_FRONT", columns));
        wantedRearConfig = ConfigItem.load("LABEL_WANTED_REAR", label("LABEL_WANTED_REAR", columns));
    }

    /** The default app colours, in the order of APP_COLORS. */
    public static int[] defaultColors() {
        return new int[]{AppUtils.defaultHeaderColor, AppUtils.defaultSelectedColor, AppUtils.defaultRowColor,
                AppUtils.defaultAltRowColor, AppUtils.defaultAccentColor, AppUtils.defaultFooterColor,
                AppUtils.defaultHeaderTextColor, AppUtils.defaultSelectedTextColor, AppUtils.defaultRowTextColor,
                AppUtils.defaultAltRowTextColor, AppUtils.defaultAccentTextColor, AppUtils.defaultFooterTextColor};
    }

    /** A map as CachedList.serialize writes it ("a~1|b~2|"); its values become known values. */
    private static void readMap(String stored, Map<String, Integer> map, List<String> known) {
        map.clear();
        if (stored == null) return;
        for (String entry : stored.split("\\|")) {
            int cut = entry.lastIndexOf('~');
            if (cut <= 0) continue;
            map.put(entry.substring(0, cut), Integer.valueOf(entry.substring(cut + 1)));
            if (!known.contains(entry.substring(0, cut))) known.add(entry.substring(0, cut));
        }
    }

    private static int[] order(int count) {
        int[] order = new int[count];
        for (int i = 0; i < count; i++) order[i] = i;
        return order;
    }

    private static ConfigItem copy(String key, ConfigItem from) {
        ConfigItem item = new ConfigItem(key);
        item.headers = from.headers;
        item.widths = from.widths;
        item.indexes = from.indexes;
        item.flags = from.flags;
        return item;
    }

    /** A label shows the fields the coin table shows by default, in table order. */
    private static ConfigItem label(String key, String[] columns) {
        ConfigItem item = new ConfigItem(key);
        item.names = columns;
        item.positions = new int[columns.length];
        item.enabled = new int[columns.length];
        int shown = 0;
        for (int i = 0; i < columns.length && i < AppContext.coinColumnFlags.length; i++) {
            item.enabled[i] = AppContext.coinColumnFlags[i];
            if (item.enabled[i] > 0) item.positions[i] = shown++;
        }
        int hidden = 0;
        for (int i = 0; i < columns.length; i++) {
            if (item.enabled[i] == 0) item.positions[i] = hidden++;
        }
        item.fontSize = 12;
        return item;
    }

    /** The chart settings: 0 font size, 1-6 colours, 7 flags shown, 8 animation (1 on). */
    public static int[] getValues() {
        String chart = get("CHART_CONFIG");
        String[] parts = (chart != null ? chart : defaultValue).split("#");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** Read-only mode (CHECKREADONLY): the collection and its settings are not changed. */
    public static boolean isReadOnly() {
        return "1".equals(get("CHECKREADONLY"));
    }
}
