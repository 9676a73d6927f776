package tables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

/**
 * Countries ranked by their number of items (by 1) or by the sum of their valuations (by 2),
 * largest first, with each one's share.
 */
public class StatisticsTableModel extends BaseTableModel {

    private final MascheraTabelle screen;
    private final boolean filtered;
    private final int by;

    // collection: the sub-collection chosen on the screen; the items already are those of the open one
    public StatisticsTableModel(MascheraTabelle screen, boolean filtered, int collection, int by) {
        super(screen);
        this.screen = screen;
        this.filtered = filtered;
        this.by = by;
        build();
    }

    @Override
    public void build() {
        headers = new String[] {screen.getString(R.string.country),
                screen.getString(by == 1 ? R.string.total : R.string.valuations), "%"};
        rows.clear();
        final List<Nation> nations = new ArrayList<>(AppContext.data.nations);
        final double[] amounts = new double[nations.size()];
        double whole = 0;
        for (int i = 0; i < nations.size(); i++) {
            for (Coin coin : items(Collections.singletonList(nations.get(i)), filtered, screen.criteria)) {
                amounts[i] += by == 1 ? 1 : coin.valuation;
            }
            whole += amounts[i];
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < nations.size(); i++) order.add(i);
        Collections.sort(order, (a, b) -> Double.compare(amounts[b], amounts[a]));
        for (int i : order) {
            String amount = by == 1 ? String.valueOf((int) amounts[i]) : String.valueOf(amounts[i]);
            rows.add(new String[] {nations.get(i).name, amount, percent(amounts[i], whole)});
        }
    }
}
