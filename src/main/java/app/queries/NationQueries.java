/*
 * Both searches match the text anywhere in a nation's name or code. searchNations filters the
 * nations already loaded in AppContext.data, ignoring case. searchResults asks the catalogue table
 * in the database. The two lists are separate, so a caller can show both.
 */
package app.queries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseManager;
import app.model.Nation;
import app.result.AppContext;
import app.search.SearchHit;

/** Countries whose name or code contains a text: of the collection, and of the catalogue. */
public final class NationQueries {

    public static List<Nation> searchNations(String text) {
        // Both sides are lowercased with Locale.ROOT so the match does not depend on the device
        // language; a blank text trims to "", which every name contains, so all nations are
        // returned.
        String wanted = text.trim().toLowerCase(Locale.ROOT);
        List<Nation> found = new ArrayList<>();
        for (Nation nation : AppContext.data.nations)
            if (nation.name.toLowerCase(Locale.ROOT).contains(wanted) || nation.code.toLowerCase(Locale.ROOT).contains(wanted))
                found.add(nation);
        return found;
    }

    public static List<SearchHit> searchResults(String text) {
        // The trimmed text is wrapped in % wildcards and passed as a bound argument, e.g. "it"
        // becomes "%it%", which SQL LIKE matches anywhere in name or code.
        String like = "%" + text.trim() + "%";
        List<SearchHit> found = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor c = DatabaseManager.instance.getReadableDatabase().rawQuery(
                "SELECT code, name FROM catalog_nations WHERE name LIKE ? OR code LIKE ? ORDER BY name", new String[]{like, like})) {
            while (c.moveToNext()) {
                SearchHit hit = new SearchHit();
                hit.code = c.getString(0);
                hit.name = c.getString(1);
                found.add(hit);
            }
        }
        return found;
    }
}
