/*
 * Exports a collection's items to a file in the report folder, as CSV or as a PDF table. exportCsv
 * gathers the items and writes them on the shared executor, then posts the result message to the
 * main handler. Its columns come from csvFields, which reads Coin's fields by reflection, so the
 * header and every row are built from one list. exportPdf writes on the calling thread, with
 * columns taken from the flags in CollectionSettings.exportProperties and text from
 * AppContext.provider.formatField.
 */
package app.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.DialogUtils;
import document.DocumentNode;
import document.TreeDocument;
import it.dv.pocket.engine.R;

/** The progress dialog of the export in course, and the screen that started it. */
public final class ItemExport {
    public static Dialog current;
    public static Activity activity;

    /**
     * The item fields a CSV export writes (after "nation" and "book"): every plain value field of
     * an item but its id and picture ids. The import (actions.PositionImporter) reads them back by the header.
     */
    public static List<Field> csvFields() {
        List<Field> fields = new ArrayList<>();
        // getFields returns only public fields, inherited ones included. The header and each row
        // iterate the same list, so every value lands under its own name.
        for (Field field : Coin.class.getFields()) {
            Class<?> type = field.getType();
            // Static fields are skipped because they are not per item. Other types, such as a
            // reference to the nation, are skipped because their toString would not give a plain
            // value.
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
        AppContext.executors.executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Coin> items = new ArrayList<>();
                // With nations given, coins is ignored. With nations null, coins must be non-null,
                // or addAll throws.
                if (nations != null) {
                    for (Nation nation : nations) items.addAll(nation.coins);
                } else {
                    items.addAll(coins);
                }
                final String name = AppContext.appName + "_" + AppUtils.fileDateFormat.format(new Date()) + ".csv";
                final boolean written = writeCsv(AppUtils.createFile("text/csv", name), items);
                // The message is posted through the handler because this code runs on an executor
                // thread, not the UI thread.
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
        // AppUtils.createFile may yield null, and then the caller shows the export error message.
        if (out == null) return false;
        List<Field> fields = csvFields();
        // try-with-resources closes the writer, and with it out, on success and on failure.
        try (Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder("nation;book");
            for (Field field : fields) line.append(';').append(field.getName());
            writer.write(line.append('\n').toString());
            for (Coin coin : items) {
                line.setLength(0);
                line.append(coin.nation != null ? coin.nation.code : "").append(';').append(coin.posLevel1);
                for (Field field : fields) {
                    // An exception here is caught below and makes the result false, but the lines
                    // already written stay in the file.
                    Object value = field.get(coin);
                    // Separators and line breaks are replaced so that each item stays one line
                    // with the same column count. For example, a note "A;B" is written as "A,B".
                    line.append(';').append(value == null ? "" : value.toString().replace(';', ',').replace('\n', ' '));
                }
                writer.write(line.append('\n').toString());
            }
            return true;
        } catch (Exception e) {
            AppUtils.logError("ItemExport.exportCsv", e);
            return false;
        }
    }

    /**
     * Writes the items of the nations to a PDF in the report folder with OpenPDF, a table with the
     * fields chosen for the export (CollectionSettings.exportProperties), then tells its name.
     */
    public static void exportPdf(final Context context, List<Nation> nations) {
        List<Coin> items = new ArrayList<>();
        for (Nation nation : nations) items.addAll(nation.coins);
        final String name = AppContext.appName + "_" + AppUtils.fileDateFormat.format(new Date()) + ".pdf";
        final DocumentNode file = AppUtils.createDocumentFile("application/pdf", name);
        // The && skips writePdf when no file could be created.
        final boolean written = file != null && writePdf(context, (TreeDocument) file, items);
        // There are three outcomes: without a file the message asks to check the report path,
        // otherwise it reports completion or the export error.
        AppContext.globals.handler.post(() -> DialogUtils.showMessage(context, file == null ? context.getString(R.string.verify_report_path)
                : context.getString(written ? R.string.export_completed : R.string.config_export_error, name), 5000L));
    }

    private static boolean writePdf(Context context, TreeDocument file, List<Coin> items) {
        ConfigItem fields = CollectionSettings.exportProperties;
        List<Integer> chosen = new ArrayList<>();
        // The loop is bounded by both array lengths, so a shorter flags array never reads past its
        // end. Only flag 1 selects a column.
        for (int i = 0; i < fields.names.length && i < fields.flags.length; i++)
            if (fields.flags[i] == 1) chosen.add(i);
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 36, 36);
        try (OutputStream out = context.getContentResolver().openOutputStream(file.uri)) {
            PdfWriter.getInstance(document, out);
            document.open();
            PdfPTable table = new PdfPTable(chosen.size());
            table.setWidthPercentage(100);
            for (int field : chosen) table.addCell(fields.names[field]);
            // Marking the first row as the header repeats the column names on each page of the
            // table.
            table.setHeaderRows(1);
            for (Coin coin : items)
                for (int field : chosen) {
                    String text = AppContext.provider.formatField(context, field, coin, false);
                    table.addCell(text == null ? "" : text);
                }
            document.add(table);
            // The document is closed inside the try so the PDF is finished before the stream
            // closes.
            document.close();
            return true;
        } catch (Exception e) {
            AppUtils.logError("ItemExport.exportPdf", e);
            return false;
        }
    }
}
