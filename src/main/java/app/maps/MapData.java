package app.maps;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.actions.AppUtils;
import app.database.DatabaseManager;
import app.entities.CatalogItem;

/** A downloaded map: its file and the codes of its regions (the ids of the file's shapes). */
public class MapData {

    /** The map files listed while the maps table of the settings holds none. */
    private static final List<String> BUNDLED = Arrays.asList("worldmap.svg", "euromap.svg", "usamap.svg");
    private static final Pattern REGION = Pattern.compile("<path[^>]*\\sid=[\"']([^\"']+)[\"']");

    /** The map in use; null while no map has been downloaded. */
    public static MapData selected;

    public String name = "";
    public final Info info = new Info();

    public static class Info {
        public final List<String> regionCodes = new ArrayList<>();
    }

    /** The map in use: the first stored map unless one was chosen. */
    public static MapData current() {
        if (selected == null) {
            List<MapData> maps = stored();
            if (!maps.isEmpty()) selected = maps.get(0);
        }
        return selected;
    }

    /** The maps of the settings' maps table (stored as "file;filter;..." rows) whose file the maps update has stored. */
    public static List<MapData> stored() {
        List<String> files = new ArrayList<>();
        for (CatalogItem row : DatabaseManager.instance.listDao().getAll()) files.add(row.name.split(";")[0]);
        List<MapData> maps = new ArrayList<>();
        for (String file : files.isEmpty() ? BUNDLED : files) {
            File path = new File(AppUtils.appDir, file);
            if (!path.isFile()) continue;
            MapData map = new MapData();
            map.name = file;
            try {
                Matcher region = REGION.matcher(new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8));
                while (region.find()) map.info.regionCodes.add(region.group(1));
            } catch (Exception e) {
                AppUtils.logError("MapData.stored", e);
            }
            maps.add(map);
        }
        return maps;
    }
}
