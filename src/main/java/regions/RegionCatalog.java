/*
 * Static lookups that pass a nation code to the database's nation DAO and return its region list
 * or its info text.
 */
package regions;

import java.util.List;

import app.database.DatabaseManager;
import entries.RegionEntry;

/** The regions and notes of the catalogue countries. */
public class RegionCatalog {

    public static List<RegionEntry> getRegions(String nationCode) {
        return DatabaseManager.instance.nationDao().regions(nationCode);
    }

    public static String getInfo(String nationCode) {
        return DatabaseManager.instance.nationDao().info(nationCode);
    }
}
