package app.mapview;

import java.io.Serializable;

import app.maps.MapData;

/** An entry of the map list: the map it shows. */
public class MapEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public transient MapData map;

    @Override
    public String toString() {
        return map.name;
    }
}
