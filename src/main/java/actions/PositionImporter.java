/*
 * Reads a semicolon-separated file from a content URI on a background executor and stores each row
 * as a new item. The first line names the columns. Column 0 is a nation code, and the nation is
 * created when unknown. Columns from index 2 are matched by name to the exported fields and set by
 * reflection. The ranges then decide whether each item keeps its position, loses it or is left
 * out. Afterwards the data is reloaded and the count is shown on the main thread.
 */
package actions;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.actions.ItemExport;
import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.DialogUtils;
import app.storage.DataStore;
import it.dv.pocket.engine.R;

/**
 * Imports the items of a CSV file written by the export (ItemExport.exportCsv) into the
 * collection. An item keeps its place only when it lies in one of the ranges chosen; with skip,
 * the items outside every range are left out, otherwise they come in without a place.
 */
public final class PositionImporter {

    private PositionImporter() {
    }

    public static void importPositions(final Activity screen, final Uri uri, String name, final ArrayList ranges,
                                       final boolean skip, Dialog dialog) {
        AppContext.executors.executor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    // If read throws, the error is logged and the message reports 0, while rows
                    // already stored stay stored.
                    count = read(screen, uri, ranges, skip);
                } catch (Exception e) {
                    AppUtils.logError("PositionImporter.importPositions", e);
                }
                // This runs even after a failure, so the screens see whatever was stored.
                AppContext.data.reload(screen);
                final int imported = count;
                AppContext.globals.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(screen, screen.getString(R.string.config_import_done, imported), 5000L);
                    }
                });
            }
        });
    }

    private static int read(Activity screen, Uri uri, List<CountryLookup.Range> ranges, boolean skip) throws Exception {
        Map<String, Field> fields = new HashMap<>();
        for (Field field : ItemExport.csvFields()) fields.put(field.getName(), field);
        Map<String, Nation> nations = new HashMap<>();
        for (Nation nation : AppContext.data.nations) nations.put(nation.code, nation);
        DataStore store = DataStore.instance;
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                screen.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8))) {
            // Limit -1 keeps trailing empty fields, so a row ending in empty values still matches
            // the header's length.
            String[] header = reader.readLine().split(";", -1);
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split(";", -1);
                // Rows with another field count or an empty nation code are skipped and not
                // counted.
                if (values.length != header.length || values[0].length() == 0) continue;
                Nation nation = nations.get(values[0]);
                if (nation == null) {
                    nation = new Nation();
                    // An unknown code becomes a nation named by its code; caching it lets later
                    // rows reuse it.
                    nation.code = nation.name = values[0];
                    store.nationDao().insert(nation);
                    nations.put(nation.code, nation);
                }
                Coin coin = new Coin(nation);
                // Column 1 is never set; headers naming no exported field are ignored.
                for (int i = 2; i < header.length; i++) {
                    Field field = fields.get(header[i]);
                    if (field != null) set(coin, field, values[i]);
                }
                boolean placed = false;
                for (CountryLookup.Range range : ranges) {
                    placed |= range.holds(coin);
                }
                if (!placed) {
                    // With no ranges, placed stays false and skip cannot apply, so each row is
                    // stored with all four position levels at 0.
                    if (skip && !ranges.isEmpty()) continue;
                    coin.posLevel1 = coin.posLevel2 = coin.posLevel3 = coin.posLevel4 = 0;
                }
                store.storeCoin(coin, true);
                count++;
            }
        }
        return count;
    }

    private static void set(Coin coin, Field field, String value) throws IllegalAccessException {
        Class<?> type = field.getType();
        // Strings are set even when empty; for other types an empty value, or a type not listed,
        // leaves the field as constructed.
        if (type == String.class) field.set(coin, value);
        else if (value.length() == 0) return;
        else if (type == int.class || type == Integer.class) field.set(coin, Integer.valueOf(value));
        else if (type == long.class || type == Long.class) field.set(coin, Long.valueOf(value));
        else if (type == double.class) field.setDouble(coin, Double.parseDouble(value));
        else if (type == boolean.class) field.setBoolean(coin, Boolean.parseBoolean(value));
    }
}
