package app.tables;

import app.entities.Currency;
import app.model.Coin;
import app.result.AppContext;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import tables.BaseTableModel;

/**
 * The catalogue numbers of the items of one currency from one year to another (0: no bound);
 * filter 1 keeps the owned items only, 2 the wanted ones.
 */
public class CodeTable extends BaseTableModel {
    private final int from, to, filter;
    private final Currency currency;

    public CodeTable(MascheraCodici screen, int from, int to, Currency currency, int filter) {
        super(screen);
        this.from = from;
        this.to = to;
        this.currency = currency;
        this.filter = filter;
        headers = new String[]{screen.getString(R.string.km), screen.getString(R.string.year), screen.getString(R.string.item_name)};
        build();
    }

    @Override
    public void build() {
        rows.clear();
        for (Coin coin : AppContext.data.coins)
            if ((currency == null || currency.code.equals(coin.currency)) && coin.year >= from && (to == 0 || coin.year <= to)
                    && (filter != 1 || coin.owned) && (filter != 2 || coin.wanted))
                rows.add(new String[]{coin.km, String.valueOf(coin.year), coin.name});
    }
}
