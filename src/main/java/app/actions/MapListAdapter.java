package app.actions;

import android.widget.ArrayAdapter;

import app.maps.MapData;
import app.mapview.MapEntry;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

/** The maps the slide show offers: the map in use, when there is one. */
public class MapListAdapter extends ArrayAdapter<MapEntry> {

    public MapListAdapter(MascheraSlideShow screen) {
        super(screen, android.R.layout.simple_list_item_1);
        if (MapData.current() != null) {
            MapEntry entry = new MapEntry();
            entry.map = MapData.current();
            add(entry);
        }
    }
}
