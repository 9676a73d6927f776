package app.maps;

import app.actions.CountryLookup;
import app.model.Nation;
import app.result.AppContext;

/** Names of the regions of a map. */
public final class CountryNames {

    private CountryNames() {
    }

    /** The name of the nation with this code, "" when the collection has none. */
    public static String nameOf(String code) {
        Nation nation = CountryLookup.find(code, AppContext.data.nations);
        return nation == null ? "" : nation.name;
    }
}
