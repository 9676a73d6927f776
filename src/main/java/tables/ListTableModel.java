package tables;

import java.util.List;

import app.model.Coin;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

/**
 * The given items (those of the country chosen in the type spinner), one row each: name, year and
 * value.
 */
public class ListTableModel extends BaseTableModel {

    private final MascheraTabelle screen;
    private final List<Coin> items;

    // collection: the sub-collection chosen on the screen; the items come already chosen
    public ListTableModel(MascheraTabelle screen, int collection, List<Coin> items) {
        super(screen);
        this.screen = screen;
        this.items = items;
        build();
    }

    @Override
    public void build() {
        headers = new String[] {String.valueOf(screen.typeSpinner.getSelectedItem()), screen.getString(R.string.year), screen.getString(R.string.value)};
        rows.clear();
        for (Coin coin : items) {
            rows.add(new String[] {coin.name, coin.year > 0 ? String.valueOf(coin.year) : "", coin.value});
        }
    }
}
