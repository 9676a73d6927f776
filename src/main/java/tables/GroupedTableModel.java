package tables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.model.Coin;
import app.model.Nation;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import model.Region;

/**
 * Items counted by country (grouping 1, only the countries having the region named by the filter,
 * when given), by year (2, undated ones under a blank row) or by value (3), with each group's share
 * of all items.
 */
public class GroupedTableModel extends BaseTableModel {

    private final MascheraTabelle screen;
    private final boolean filtered;
    private final int grouping;
    private final String regionFilter;
    private final List<Nation> nations;

    // collection: the sub-collection chosen on the screen; the items already are those of the open one
    public GroupedTableModel(MascheraTabelle screen, boolean filtered, int collection, int grouping, String regionFilter, List<Nation> nations) {
        super(screen);
        this.screen = screen;
        this.filtered = filtered;
        this.grouping = grouping;
        this.regionFilter = regionFilter;
        this.nations = nations;
        build();
    }

    @Override
    public void build() {
        headers = new String[] {screen.getString(grouping == 1 ? R.string.country : grouping == 2 ? R.string.year : R.string.value),
                screen.getString(R.string.total), "%"};
        rows.clear();
        List<Coin> items = items(nations, filtered, screen.criteria);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Coin coin : items) {
            String key = grouping == 1 ? coin.nation.name : grouping == 2 ? (coin.year > 0 ? String.valueOf(coin.year) : "")
                    : AppUtils.numberFormat.format(CountryLookup.getValue(coin));
            if (grouping == 1 && regionFilter != null && !hasRegion(coin.nation, regionFilter)) continue;
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            rows.add(new String[] {e.getKey(), String.valueOf(e.getValue()), percent(e.getValue(), items.size())});
        }
    }

    private static boolean hasRegion(Nation nation, String region) {
        for (Region r : nation.regions) {
            if (r.name.equals(region)) return true;
        }
        return false;
    }
}
