package app.queries;

import app.maps.MapData;

public final class CurrentMap {

    /** The id (file name) of the map in use; null while no map is stored. */
    public static String id() {
        MapData map = MapData.current();
        return map == null ? null : map.name;
    }
}
