package app.actions;

import android.app.Activity;
import android.app.Dialog;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/** The progress dialog of the export in course, and the screen that started it. */
public final class ActiveDialogs {
    public static Dialog current;
    public static Activity activity;

    /**
     * The item fields a CSV export writes (after "nation" and "book"): every plain value field of
     * an item but its id and picture ids. The import (actions.PositionImporter) reads them back by the header.
     */
    public static List<Field> csvFields() {
        List<Field> fields = new ArrayList<>();
        for (Field field : Coin.class.getFields()) {
            Class<?> type = field.getType();
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("id")
                    && (type.isPrimitive() || type == String.class || type == Integer.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Writes the items of the nations (or, with no nations, the items given) to a ';' separated
     * file in the report folder, then tells its name.
     */
    public static void exportCsv(final Activity screen, final List<Nation> nations, final List<Coin> coins) {
        ((ThreadPoolExecutor) AppContext.executors.executor).execute(new Runnable() {
            @Override
            public void run() {
                List<Coin> items = new ArrayList<>();
                if (nations != null) {
                    for (Nation nation : nations) items.addAll(nation.coins);
                } else {
                    items.addAll(coins);
                }
                final String name = AppContext.appName + "_" + AppUtils.fileDateFormat.format(new Date()) + ".csv";
                final boolean written = writeCsv(AppUtils.createFile("text/csv", name), items);
                AppContext.globals.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(screen, written ? screen.getString(R.string.export_completed, name)
                                : screen.getString(R.string.config_export_error), 5000L);
                    }
                });
            }
        });
    }

    private static boolean writeCsv(OutputStream out, List<Coin> items) {
        if (out == null) return false;
        List<Field> fields = csvFields();
        try (Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder("nation;book");
            for (Field field : fields) line.append(';').append(field.getName());
            writer.write(line.append('\n').toString());
            for (Coin coin : items) {
                line.setLength(0);
                line.append(coin.nation != null ? coin.nation.code : "").append(';').append(coin.posLevel1);
                for (Field field : fields) {
                    Object value = field.get(coin);
                    line.append(';').append(value == null ? "" : value.toString().replace(';', ',').replace('\n', ' '));
                }
                writer.write(line.append('\n').toString());
            }
            return true;
        } catch (Exception e) {
            AppUtils.logError("ActiveDialogs.exportCsv", e);
            return false;
        }
    }
}
