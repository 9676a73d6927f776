package app.maps;

import android.app.Dialog;

import java.io.Serializable;

/** A stored map shown on the map screen, with the dialog that is open while it loads. */
public class MapItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public transient Dialog dialog;
    public transient MapData map;

    /** The map's file and its regions, by the collection's name for the code when it has one. */
    @Override
    public String toString() {
        StringBuilder row = new StringBuilder(map.name).append(':');
        for (String code : map.info.regionCodes) {
            String name = CountryNames.nameOf(code);
            row.append(' ').append(name.isEmpty() ? code : name).append(',');
        }
        return row.substring(0, row.length() - 1);
    }
}
