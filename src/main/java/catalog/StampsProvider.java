package catalog;

import android.content.Context;

import app.actions.AppUtils;
import app.actions.CoinDetailRenderer;
import app.result.AppContext;
import app.model.Coin;
import app.model.PositionFormatter;

/**
 * Per-field texts of a stamp for album labels. Field ids follow the rows of the detail table:
 * 0 value, 1 year, 2 catalogue number (km), 3 period, 4 nominal, 5 position, 6 mint, 7 mintage,
 * 8 copies, 9 grading, 10 valuation, 11 variant, 12 notes.
 */
public class StampsProvider extends CoinDetailRenderer {

    public StampsProvider() {
        // The lists of the grade, rarity and type spinners (DatabaseHelper kinds 0, 1 and 2).
        cachedIds = new int[]{it.dv.pocket.engine.R.array.grading_coin_list, it.dv.pocket.engine.R.array.rarity_list,
                it.dv.pocket.engine.R.array.type_list};
    }

    @Override
    public String formatField(Context context, int fieldId, Coin coin, boolean shrinkToFit) {
        switch (fieldId) {
            case 4:
                return coin.nominalValue > 0
                        ? AppUtils.priceFormat.format(coin.nominalValue) + " " + coin.nominalUnit : "";
            case 9:
                return coin.grading > 0 ? AppContext.config.getGradingColumns(context)[coin.grading] : "";
            case 10:
                return coin.valuation > 0 ? AppUtils.numberFormat.format(coin.valuation) : "";
            default:
                return formatFieldPlain(context, fieldId, coin);
        }
    }

    @Override
    public String formatFieldPlain(Context context, int fieldId, Coin coin) {
        switch (fieldId) {
            case 0:
                return coin.value;
            case 1:
                return String.valueOf(coin.getYear());
            case 2:
                return String.valueOf(coin.km);
            case 3:
                return String.valueOf(coin.getPeriod());
            case 4:
                return coin.nominalValue > 0 ? String.valueOf(coin.nominalValue) : "";
            case 5:
                return coin.posLevel1 > 0
                        ? PositionFormatter.format(coin.posLevel1, coin.posLevel2, coin.posLevel3, coin.posLevel4) : "";
            case 6:
                return coin.mint;
            case 7:
                return coin.mintage > 0 ? String.valueOf(coin.mintage) : "";
            case 8:
                return coin.copies > 0 ? String.valueOf(coin.copies) : "";
            case 9:
                return coin.grading > 0 ? String.valueOf(coin.grading) : "";
            case 10:
                return coin.valuation > 0 ? String.valueOf(coin.valuation) : "";
            case 11:
                return coin.variant;
            case 12:
                return coin.notes;
            default:
                return "";
        }
    }

    @Override
    public String getDescription(Coin coin) {
        return coin.value;
    }
}
