package tables;

import java.util.Collections;
import java.util.List;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

/**
 * One row per country: its items, their copies and the sum of their valuations.
 */
public class SummaryTableModel extends BaseTableModel {

    private final MascheraTabelle screen;
    private final boolean filtered;

    // collection: the sub-collection chosen on the screen; the items already are those of the open one
    public SummaryTableModel(MascheraTabelle screen, boolean filtered, int collection) {
        super(screen);
        this.screen = screen;
        this.filtered = filtered;
        build();
    }

    @Override
    public void build() {
        headers = new String[] {screen.getString(R.string.country), screen.getString(R.string.total),
                screen.getString(R.string.copies), screen.getString(R.string.valuations)};
        rows.clear();
        for (Nation nation : AppContext.data.nations) {
            List<Coin> items = items(Collections.singletonList(nation), filtered, screen.criteria);
            int copies = 0;
            double value = 0;
            for (Coin coin : items) {
                copies += Math.max(1, coin.quantity);
                value += coin.valuation;
            }
            rows.add(new String[] {nation.name, String.valueOf(items.size()), String.valueOf(copies), String.valueOf(value)});
        }
    }
}
