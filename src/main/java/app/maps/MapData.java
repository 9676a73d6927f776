package app.maps;

import java.util.ArrayList;
import java.util.List;

/** A downloaded map: its name and the codes of its regions. */
public class MapData {

    /** The map in use; null while no map has been downloaded. */
    public static MapData selected;

    public String name = "";
    public final Info info = new Info();

    public static class Info {
        public final List<String> regionCodes = new ArrayList<>();
    }

    public static MapData current() {
        return selected;
    }
}
