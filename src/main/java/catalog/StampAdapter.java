package catalog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.actions.CatalogSource;
import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.actions.HttpRequest;
import app.colnect.ColnectCache;
import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.model.Coin2;
import app.model.CollectionItem;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppConfig;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;
import model.Subregion;
import persistence.CoinSaver;

/**
 * The tasks of the download screen against the online catalogue service, picked by number: 3 and
 * 10 load the nations of the other site and of Colnect, 7 and 11 a country's items (11 with the
 * filter when asked), 16 and 17 add the selected items to the collection, 8 and 15 to the wanted
 * list. The service takes form parameters and answers JSON; its address is the setting
 * CATALOGUE_URL. When a task has ended the screen's listener runs on the main thread; a failure is
 * told on the screen instead.
 */
public class StampAdapter extends CatalogSource implements Runnable {

    public static final String DEFAULT_URL = "https://catalogue.example/";
    /** The fields of an item record, in the order applyValues reads them. */
    private static final String[] FIELDS = {"id", "value", "year", "km", "price", "currency", "picture"};
    private static final String[] FILTERS = {"country", "yearFrom", "yearTo", "set", "theme", "list", "value", "km"};
    /** The site's record of each item listed, by catalogue id: the values the Colnect mapping takes in at download. */
    private static final Map<String, JSONObject> records = new HashMap<>();

    public StampAdapter(BaseActivity activity, int task, boolean filtered, List<String> params) {
        super(activity, task, filtered, params);
    }

    @Override
    public void run() {
        Handler handler = AppContext.globals.handler;
        try {
            if (list == 3 || list == 10) {
                List<Nation> nations = readNations(new JSONArray(post("nations", null)));
                if (list == 10) {
                    AppConfig.data.colnectNations = nations;
                    // Colnect answers: its attribute mapping can be set (MascheraDialogConfigColnect).
                    AppContext.colnectAvailable = true;
                } else {
                    AppConfig.data.nations.addAll(nations);
                }
            } else if (list == 7 || list == 11) {
                Map<String, String> filter = new LinkedHashMap<>();
                for (int i = 0; i < paths.size(); i++) filter.put(FILTERS[i], paths.get(i));
                if (external) filter.put("account", CachedList.colnectAccount);
                JSONArray found = new JSONArray(post("items", filter));
                List<Coin> items = new ArrayList<>();
                for (int i = 0; i < found.length(); i++) {
                    Coin coin = new Coin(null);
                    applyValues(coin, record(found.getJSONObject(i)));
                    items.add(coin);
                    records.put(coin.catalogCode, found.getJSONObject(i));
                    // The site's values of the attributes that its mapping can take in.
                    seen(CatalogSource.postalServiceValues, found.getJSONObject(i).optString("postalService"));
                    seen(CatalogSource.printTypeValues, found.getJSONObject(i).optString("printType"));
                    seen(CatalogSource.borderValues, found.getJSONObject(i).optString("border"));
                }
                CatalogSource.items = items;
            } else if (list == 8 || list == 15 || list == 16 || list == 17) {
                download(CountryLookup.find(paths.get(1), AppContext.data.nations));
            } else {
                throw new IllegalArgumentException("No catalogue task " + list);
            }
            handler.post(new UiTaskRunnable(this));
        } catch (Exception e) {
            AppUtils.logError("StampAdapter.run", e);
            handler.post(() -> DialogUtils.showMessage(activity, activity.getText(R.string.catalogue_unreachable), 5000L));
        }
    }

    private static void seen(List<String> values, String value) {
        if (!value.isEmpty() && !values.contains(value)) values.add(value);
    }

    /**
     * The selected items become stamps of the nation, in the chosen order and places, with their
     * pictures; the import (tasks 8 and 15, the wanted list's) makes them wanted stamps.
     */
    private void download(Nation nation) {
        boolean wanted = list == 8 || list == 15;
        List<Coin> selected = new ArrayList<>();
        for (Coin item : CatalogSource.items) {
            if (item.selected) selected.add(item);
        }
        if (sortType >= 0) {
            Comparator<Coin> order = sortType == 1 ? Comparator.comparingInt(c -> c.year)
                    : Comparator.comparing(c -> sortType == 0 ? c.value : c.km);
            selected.sort(sortDirection ? order : order.reversed());
        }
        List<int[]> places = freePlaces(selected.size());
        for (Coin item : selected) {
            Coin coin = wanted ? Coin.convert(item, Coin2.class) : Coin.convert(item, Coin.class);
            coin.id = 0;
            coin.selected = false;
            coin.nation = coin.country = nation;
            map(coin);
            if (item.positions != null && !item.positions.isEmpty()) {
                CollectionItem place = item.positions.get(0);
                place(coin, new int[]{place.type, place.first, place.second, place.third});
            } else if (!places.isEmpty()) {
                place(coin, places.remove(0));
            }
            CoinSaver.save(coin, true);
            byte[] picture = coin.imagePath.length() > 0 ? getBlob(coin.catalogCode) : null;
            if (picture != null) CoinRepository.savePicture(coin, picture, wanted);
            if (wanted) {
                AppContext.data.wantedList.add((Coin2) coin);
            } else {
                AppContext.data.coins.add(coin);
                nation.coins.add(coin);
            }
        }
    }

    /** The site's postal service, print type and border of a listed item, as the Colnect mapping saved now gives them (0: not mapped). */
    public static void map(Coin coin) {
        JSONObject record = records.getOrDefault(coin.catalogCode, new JSONObject());
        coin.type = ColnectCache.postalServiceMap.getOrDefault(record.optString("postalService"), 0);
        coin.printType = ColnectCache.printTypeMap.getOrDefault(record.optString("printType"), 0);
        coin.border = ColnectCache.borderMap.getOrDefault(record.optString("border"), 0);
    }

    private static void place(Coin coin, int[] place) {
        coin.posLevel1 = place[0];
        coin.posLevel2 = place[1];
        coin.posLevel3 = place[2];
        coin.posLevel4 = place[3];
    }

    /**
     * Up to count places not taken by an item, in the ranges chosen in the positions dialog
     * ({book, page, row, column from, page, row, column to}); pages hold the default rows and columns.
     */
    private static List<int[]> freePlaces(int count) {
        List<int[]> free = new ArrayList<>();
        if (positions == null) return free;
        for (int[] range : positions) {
            for (int page = range[1]; page <= range[4]; page++)
                for (int row = 1; row <= AppContext.defaultRows; row++)
                    for (int column = 1; column <= AppContext.defaultColumns; column++) {
                        int[] place = {range[0], page, row, column};
                        if (free.size() < count && inRange(place, range) && !taken(place)) free.add(place);
                    }
        }
        return free;
    }

    private static boolean inRange(int[] place, int[] range) {
        int at = place[1] * 10000 + place[2] * 100 + place[3];
        return at >= range[1] * 10000 + range[2] * 100 + range[3] && at <= range[4] * 10000 + range[5] * 100 + range[6];
    }

    private static boolean taken(int[] place) {
        for (Coin coin : AppContext.data.coins) {
            if (coin.posLevel1 == place[0] && coin.posLevel2 == place[1] && coin.posLevel3 == place[2] && coin.posLevel4 == place[3]) return true;
        }
        return false;
    }

    private static List<Nation> readNations(JSONArray found) throws JSONException {
        List<Nation> nations = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) {
            JSONObject n = found.getJSONObject(i);
            Nation nation = new Nation();
            nation.code = n.getString("code");
            nation.name = n.optString("name");
            nation.extCode = n.optString("extCode");
            nation.colnectCode = n.optString("colnectCode");
            nation.sets = subregions(n.optJSONArray("sets"));
            nation.themes = subregions(n.optJSONArray("themes"));
            nations.add(nation);
        }
        // The screen takes position 0 for no nation.
        nations.add(0, new Nation());
        return nations;
    }

    private static List<Subregion> subregions(JSONArray found) throws JSONException {
        List<Subregion> list = new ArrayList<>();
        for (int i = 0; found != null && i < found.length(); i++) {
            JSONObject s = found.getJSONObject(i);
            Subregion subregion = new Subregion();
            subregion.id = s.optInt("id");
            subregion.code = s.optString("code");
            subregion.name = s.optString("name");
            subregion.fromYear = s.optInt("fromYear");
            subregion.toYear = s.optInt("toYear");
            list.add(subregion);
        }
        return list;
    }

    private static String[] record(JSONObject item) {
        String[] values = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) values[i] = item.optString(FIELDS[i]);
        return values;
    }

    /** The other site's tasks are 3, 7, 8 and 17; the others are Colnect's. */
    private String site() {
        return list == 3 || list == 7 || list == 8 || list == 17 ? "web" : "colnect";
    }

    private HttpRequest open(String path, Map<String, String> params) throws IOException {
        String base = CollectionSettings.get("CATALOGUE_URL");
        HttpRequest request = new HttpRequest((base == null ? DEFAULT_URL : base) + path);
        (request.connection = (HttpURLConnection) request.url.openConnection()).setRequestMethod("POST");
        request.connection.setDoOutput(true);
        request.output = request.connection.getOutputStream();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("site", site());
        if (params != null) form.putAll(params);
        request.writeParams(form);
        return request;
    }

    private String post(String path, Map<String, String> params) throws IOException {
        return open(path, params).readResponse();
    }

    @Override
    public void applyValues(Coin coin, String[] data) {
        coin.catalogCode = data[0];
        // A stamp is named by its value, as the insert screen and the CSV import store it.
        coin.name = coin.value = data[1];
        coin.year = data[2].isEmpty() ? 0 : Integer.parseInt(data[2]);
        coin.km = data[3];
        coin.price = data[4].isEmpty() ? 0 : Double.parseDouble(data[4]);
        coin.priceCurrency = data[5];
        coin.imagePath = data[6];
    }

    @Override
    public void clear() {
        CatalogSource.items = new ArrayList<>();
    }

    @Override
    public Bitmap renderBitmap(String[] data) {
        byte[] bytes = getBlob(data[0]);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The number of listed items of this value. */
    @Override
    public int getCount(String value) {
        int count = 0;
        for (Coin coin : CatalogSource.items) {
            if (value.equals(coin.value)) count++;
        }
        return count;
    }

    /** The picture of the item with this catalogue id, null when it can't be had. */
    @Override
    public byte[] getBlob(String value) {
        try {
            return AppUtils.readBytes(open("picture", Collections.singletonMap("id", value)).connection.getInputStream());
        } catch (IOException e) {
            AppUtils.logError("StampAdapter.getBlob", e);
            return null;
        }
    }

    @Override
    public int indexOf(String id) {
        for (int i = 0; i < CatalogSource.items.size(); i++) {
            if (CatalogSource.items.get(i).catalogCode.equals(id)) return i;
        }
        return -1;
    }

    @Override
    public int size() {
        return CatalogSource.items.size();
    }
}
