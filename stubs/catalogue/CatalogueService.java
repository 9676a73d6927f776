// Stand-in for the online stamp catalogue service that the download screen (catalog.StampAdapter)
// reads; the real service can't be reached here. It serves, from a JSON data file, the nations of
// a site, a country's items with the filter's parameters applied, and the items' pictures (files
// beside the data file). Point the app at it with the setting CATALOGUE_URL = url().
// It also stands in for the update service of Settings -> Updates (catalog.UpdateTask), serving the
// data file's "rates", "identifiers" (as a zip archive), "maps", "flags" (pictures drawn in the given
// colours) and "codes" (the country catalogue) under update/<kind>; its setting is UPDATE_URL = url().
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class CatalogueService {

    private final JSONObject data;
    private final File dir;
    private final HttpServer server;

    /** Serves the data file on a free port of the loopback interface. */
    public CatalogueService(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        dir = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the stand-in on a data file until stopped: java catalogue.CatalogueService data.json */
    public static void main(String[] args) throws Exception {
        System.out.println(new CatalogueService(new File(args[0])).url());
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.endsWith("/nations")) {
                body = select(data.getJSONArray("nations"), params).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/items")) {
                body = select(data.getJSONArray("items"), params).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/picture")) {
                JSONArray found = select(data.getJSONArray("items"), params);
                if (found.length() > 0 && found.getJSONObject(0).has("picture")) {
                    body = Files.readAllBytes(new File(dir, found.getJSONObject(0).getString("picture")).toPath());
                }
            } else if (path.contains("/update/")) {
                body = update(path.substring(path.lastIndexOf('/') + 1), params);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /**
     * An update: the rates of the currency asked for, the identifiers packed as a zip archive, the
     * maps, the flags of the codes asked for (all without codes) and the country catalogue.
     */
    private byte[] update(String kind, Map<String, String> p) throws JSONException, IOException {
        if (kind.equals("rates")) {
            JSONObject rates = data.getJSONObject("rates").optJSONObject(String.valueOf(p.get("currency")));
            return rates == null ? null : rates.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (kind.equals("identifiers")) {
            JSONObject files = data.getJSONObject("identifiers");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Iterator<String> names = files.keys(); names.hasNext(); ) {
                    String name = names.next();
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(files.getString(name).getBytes(StandardCharsets.UTF_8));
                }
            }
            return out.toByteArray();
        }
        if (kind.equals("flags")) {
            JSONArray flags = data.getJSONArray("flags"), found = new JSONArray();
            for (int i = 0; i < flags.length(); i++) {
                JSONObject flag = flags.getJSONObject(i);
                if (!empty(p, "codes") && !Arrays.asList(p.get("codes").split(",")).contains(flag.getString("code"))) continue;
                JSONArray colours = flag.getJSONArray("colours");
                found.put(new JSONObject().put("code", flag.getString("code"))
                        .put("image", picture(colours, 60, 40, "png")).put("button", picture(colours, 30, 20, "png"))
                        .put("animation", picture(colours, 60, 40, "gif")));
            }
            return found.toString().getBytes(StandardCharsets.UTF_8);
        }
        return kind.equals("maps") || kind.equals("codes") ? data.getJSONArray(kind).toString().getBytes(StandardCharsets.UTF_8) : null;
    }

    /** A flag of upright bands in the colours given ("#rrggbb"), Base64-encoded. */
    private static String picture(JSONArray colours, int width, int height, String format) throws JSONException, IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, Integer.parseInt(colours.getString(x * colours.length() / width).substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The records that the request's parameters select. */
    private static JSONArray select(JSONArray records, Map<String, String> p) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            boolean keep = same(r, "site", p) && same(r, "country", p) && same(r, "id", p)
                    && same(r, "set", p) && same(r, "theme", p)
                    && contains(r, "value", p) && contains(r, "km", p)
                    && (empty(p, "yearFrom") || r.optInt("year") >= Integer.parseInt(p.get("yearFrom")))
                    && (empty(p, "yearTo") || r.optInt("year") <= Integer.parseInt(p.get("yearTo")));
            // List states: 1 have, 2 wanted, 3 swap, as marked for the account in the item's "lists".
            if (!empty(p, "list") && !"0".equals(p.get("list"))) {
                JSONObject lists = r.optJSONObject("lists");
                keep &= lists != null && String.valueOf(lists.optInt(p.get("account"))).equals(p.get("list"));
            }
            if (keep) found.put(r);
        }
        return found;
    }

    private static boolean empty(Map<String, String> p, String key) {
        return p.get(key) == null || p.get(key).isEmpty();
    }

    private static boolean same(JSONObject r, String key, Map<String, String> p) {
        return empty(p, key) || p.get(key).equals(r.optString(key));
    }

    private static boolean contains(JSONObject r, String key, Map<String, String> p) {
        return empty(p, key) || r.optString(key).toUpperCase(Locale.ROOT).contains(p.get(key).toUpperCase(Locale.ROOT));
    }
}
