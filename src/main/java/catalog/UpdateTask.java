/*
 * Runs one update from the online update service: post() sends a form for this kind and reads the
 * whole answer, then run() parses it and stores it in settings, files, the flag store or the
 * catalogue tables. Once the answer is stored, a refresh of the screen is posted to the shared
 * handler. Any exception from the request, the parsing or the storing is logged, and a message is
 * posted instead; work already stored by then stays. post() must finish before anything is stored,
 * so a failed request changes nothing.
 */
package catalog;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.actions.AppUtils;
import app.actions.CollectionSettings;
import app.actions.HttpRequest;
import app.database.DatabaseManager;
import app.maps.MapData;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import app.storage.DataStore;
import graphics.ImageCache;
import it.dv.pocket.engine.R;
import model.FlagEntry;
import model.FlagItem;

/**
 * An update from the online update service (AppConfig.createUpdateTask), by kind: 1 the exchange
 * rates of the reference currency (the setting EXCHANGE_CONFIG that the exchange screen shows),
 * 2 the identifiers archive (AppContext.identifiersArchive in the files folder), 4 the maps (map
 * files in the app folder, read by MapData), 5 the flags of the collection's nations (stored flags
 * are kept unless overwrite), 6 the country catalogue (catalog_nations and catalog_regions). The
 * service takes form parameters and answers JSON (the identifiers as a zip archive); its address is
 * the setting UPDATE_URL. When the update has ended the screen's content is refreshed on the main
 * thread; a failure is told on the screen instead.
 */
public class UpdateTask implements Runnable {

    public static final String DEFAULT_URL = "https://updates.example/";
    /**
     * Indexed by kind to give the last part of the request path, e.g. kind 5 gives base +
     * "update/flags". A kind outside 0 to 6 throws in post(), which run() reports as an
     * unreachable service.
     */
    private static final String[] KINDS = {"", "rates", "identifiers", "", "maps", "flags", "codes"};

    public final Activity activity;
    public final int kind;
    /**
     * Read only by storeFlags, so it matters for kind 5 alone.
     */
    public final boolean overwrite;

    public UpdateTask(Activity activity, int kind, boolean overwrite) {
        this.activity = activity;
        this.kind = kind;
        this.overwrite = overwrite;
    }

    @Override
    public void run() {
        // Taken before the try so both the success path and the failure path post to the same
        // handler.
        Handler handler = AppContext.globals.handler;
        try {
            byte[] answer = post();
            if (kind == 1) {
                // Builds "code=rate" pairs joined by ";", e.g. {"USD":1.08,"GBP":0.85} gives
                // "USD=1.08;GBP=0.85". A value that is not a number throws before the setting is
                // written.
                StringBuilder line = new StringBuilder();
                JSONObject rates = new JSONObject(new String(answer, StandardCharsets.UTF_8));
                for (Iterator<String> codes = rates.keys(); codes.hasNext(); ) {
                    String code = codes.next();
                    line.append(line.length() == 0 ? "" : ";").append(code).append('=').append(rates.getDouble(code));
                }
                CollectionSettings.put("EXCHANGE_CONFIG", line.toString());
            } else if (kind == 2) {
                // The zip bytes are written unchanged; the updateIds flag is cleared only after
                // the write succeeds.
                write(new File(activity.getFilesDir(), AppContext.identifiersArchive), answer);
                AppContext.config.updateIds = false;
            } else if (kind == 4) {
                JSONArray maps = new JSONArray(new String(answer, StandardCharsets.UTF_8));
                // Each entry gives a file name and its SVG text. Files are written one at a time,
                // so a failure midway leaves the earlier maps written and updateMaps still set.
                for (int i = 0; i < maps.length(); i++)
                    write(new File(AppUtils.appDir, maps.getJSONObject(i).getString("file")),
                            maps.getJSONObject(i).getString("svg").getBytes(StandardCharsets.UTF_8));
                MapData.selected = null;
                AppContext.config.updateMaps = false;
            } else if (kind == 5) {
                storeFlags(new JSONArray(new String(answer, StandardCharsets.UTF_8)));
            } else if (kind == 6) {
                storeCatalogue(new JSONArray(new String(answer, StandardCharsets.UTF_8)));
                AppContext.config.updateCodes = false;
            }
            // Only a BaseActivity is refreshed; any other activity gets no refresh.
            handler.post(() -> {
                if (activity instanceof BaseActivity) ((BaseActivity) activity).refreshContent();
            });
        } catch (Exception e) {
            AppUtils.logError("UpdateTask.run", e);
            handler.post(() -> DialogUtils.showMessage(activity, activity.getText(R.string.config_service_unreachable), 5000L));
        }
    }

    /** Asks the service for this kind: the rates of the reference currency, the flags of the collection's nations. */
    private byte[] post() throws IOException {
        // Insertion order is kept, so "app" is always the first parameter sent.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("app", AppContext.appCode);
        // String.valueOf sends the text "null" when the setting is missing.
        if (kind == 1) form.put("currency", String.valueOf(CollectionSettings.get("VALUTA_RIFERIMENTO")));
        if (kind == 5) {
            StringBuilder codes = new StringBuilder();
            // Joins the nation codes with commas, e.g. IT and FR give "IT,FR"; no nations gives an
            // empty value.
            for (Nation nation : AppContext.data.nations) codes.append(codes.length() == 0 ? "" : ",").append(nation.code);
            form.put("codes", codes.toString());
        }
        // A missing setting falls back to DEFAULT_URL; the base must end with "/" because
        // "update/" is appended directly.
        String base = CollectionSettings.get("UPDATE_URL");
        HttpRequest request = new HttpRequest((base == null ? DEFAULT_URL : base) + "update/" + KINDS[kind]);
        (request.connection = (HttpURLConnection) request.url.openConnection()).setRequestMethod("POST");
        // Output must be enabled before getOutputStream, or the form body cannot be written.
        request.connection.setDoOutput(true);
        request.output = request.connection.getOutputStream();
        request.writeParams(form);
        // Reads the whole body into memory. HttpURLConnection throws here for an error status,
        // which sends run() to its failure path.
        return AppUtils.readBytes(request.connection.getInputStream());
    }

    private static void write(File file, byte[] bytes) throws IOException {
        // Replaces any earlier contents of the file; the stream is closed even when the write
        // fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Stores each flag (picture, button picture, animation); a flag already stored is replaced only with overwrite. */
    private void storeFlags(JSONArray flags) throws JSONException {
        Base64.Decoder base64 = Base64.getDecoder();
        // Read once before the loop, so flags deleted or saved during the loop do not change the
        // list that later entries are checked against.
        List<FlagItem> storedFlags = DataStore.database.flagDao().getAll();
        for (int i = 0; i < flags.length(); i++) {
            JSONObject flag = flags.getJSONObject(i);
            FlagEntry entry = new FlagEntry();
            entry.name = flag.getString("code");
            boolean stored = false;
            for (FlagItem item : storedFlags) {
                // Codes match regardless of case, e.g. "it" matches a stored "IT"; stored items
                // that are not a FlagEntry are never matched.
                if (item instanceof FlagEntry && entry.name.equalsIgnoreCase(((FlagEntry) item).name)) {
                    stored = true;
                    if (overwrite) DataStore.database.flagDao().delete(item.id);
                }
            }
            // Without overwrite, a code already stored is skipped before its pictures are decoded.
            if (stored && !overwrite) continue;
            entry.createdAt = System.currentTimeMillis();
            // Invalid Base64 throws IllegalArgumentException, which run() catches; flags saved
            // before that point stay stored.
            entry.image = base64.decode(flag.getString("image"));
            entry.buttonImage = base64.decode(flag.getString("button"));
            entry.animation = base64.decode(flag.getString("animation"));
            ImageCache.saveFlag(entry);
        }
        // The cache is reloaded once, after every flag in the answer has been handled.
        ImageCache.loadFlags();
    }

    /** Replaces the country catalogue: each country with its info and its regions in catalogue order. */
    private static void storeCatalogue(JSONArray countries) throws JSONException {
        SQLiteDatabase db = DatabaseManager.instance.getWritableDatabase();
        // The deletes and inserts commit together. A missing field or a failed insert throws
        // before setTransactionSuccessful, so endTransaction rolls back and the old catalogue
        // stays.
        db.beginTransaction();
        try {
            // Regions are emptied before nations, mirroring the insert order of nation first, then
            // its regions.
            db.delete("catalog_regions", null, null);
            db.delete("catalog_nations", null, null);
            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("code", country.getString("code"));
                values.put("name", country.getString("name"));
                // A missing info becomes "".
                values.put("info", country.optString("info"));
                db.insertOrThrow("catalog_nations", null, values);
                JSONArray regions = country.getJSONArray("regions");
                for (int r = 0; r < regions.length(); r++) {
                    JSONObject region = regions.getJSONObject(r);
                    values = new ContentValues();
                    values.put("nation", country.getString("code"));
                    values.put("name", region.getString("name"));
                    // A missing parent or group is stored as 0, which marks a top-level region.
                    values.put("parent_id", region.optInt("parent"));
                    values.put("group_id", region.optInt("group"));
                    values.put("currency", region.optString("currency"));
                    db.insertOrThrow("catalog_regions", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
