package app.versions;

import android.content.Context;
import android.content.SharedPreferences;

/** The data version of the collection: it goes up by one with every recorded change. */
public class VersionStore {

    private static VersionStore instance;
    private final SharedPreferences preferences;
    public long version;

    private VersionStore(Context context) {
        preferences = context.getSharedPreferences("versions", Context.MODE_PRIVATE);
        refresh();
    }

    public static VersionStore getInstance(Context context) {
        if (instance == null) instance = new VersionStore(context.getApplicationContext());
        return instance;
    }

    /** Records a change of the collection. */
    public void save() {
        version++;
        preferences.edit().putLong("DATA_VERSION", version).apply();
    }

    public void refresh() {
        version = preferences.getLong("DATA_VERSION", 0);
    }
}
