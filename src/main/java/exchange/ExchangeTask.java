package exchange;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseManager;
import app.entities.Currency;
import app.entities.CurrencyItem;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;

/**
 * Finds the catalogue countries whose names fall between from and to (compared on as many
 * letters as given; blank means no bound) and, when a currency is chosen, that use it; they
 * become the list of the add-countries screen.
 */
public class ExchangeTask {

    public ExchangeTask(MascheraAddMultiNazione screen, String from, String to, Currency currency) {
        String code = currency == null ? "" : currency.code;
        List<CurrencyItem> found = new ArrayList<>();
        try (Cursor c = DatabaseManager.instance.getReadableDatabase().rawQuery("SELECT code, name FROM catalog_nations n"
                + " WHERE ? = '' OR EXISTS (SELECT 1 FROM catalog_regions r WHERE r.nation = n.code AND r.currency = ?)"
                + " ORDER BY name", new String[]{code, code})) {
            while (c.moveToNext()) {
                String name = c.getString(1);
                if (name.compareToIgnoreCase(from) >= 0 && (to.isEmpty()
                        || name.substring(0, Math.min(to.length(), name.length())).compareToIgnoreCase(to) <= 0)) {
                    CurrencyItem item = new CurrencyItem();
                    item.code = c.getString(0);
                    item.name = name;
                    found.add(item);
                }
            }
        }
        screen.adapter = new MascheraAddMultiNazione.CountryAdapter(screen, found);
    }
}
