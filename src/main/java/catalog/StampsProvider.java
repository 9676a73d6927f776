/*
 * Turns one field of a stamp into display text, chosen by field id. formatField formats prices,
 * grade, type, rarity, weight, diameter and the Colnect-mapped lists, and hands every other id to
 * formatFieldPlain, which returns the stored value as it is. In both methods a numeric field at
 * zero or below comes out as an empty string, so a missing value shows as a blank cell. The rarity
 * and type cases read the same arrays the constructor sets for the spinners.
 */
package catalog;

import android.content.Context;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.colnect.ColnectCache;
import app.actions.CoinDetailRenderer;
import app.result.AppContext;
import app.model.Coin;
import app.model.PositionFormatter;

/**
 * Per-field texts of a stamp for the tables, the grid and the album labels. Field ids are the
 * columns of R.array.column_list_coin_table (0 country, 1 value, 2 year, 3 price, ...); ids from
 * 34 on are the custom fields.
 */
public class StampsProvider extends CoinDetailRenderer {

    public StampsProvider() {
        // The lists of the grade, rarity and type spinners (ChoiceSpinnerAdapter kinds 0, 1 and 2).
        choiceListIds = new int[]{it.dv.pocket.engine.R.array.grading_coin_list, it.dv.pocket.engine.R.array.rarity_list,
                it.dv.pocket.engine.R.array.type_list};
    }

    @Override
    public String formatField(Context context, int fieldId, Coin coin, boolean shrinkToFit) {
        // A price of 12.5, for example, goes through AppUtils.priceFormat here, while
        // formatFieldPlain returns String.valueOf, giving "12.5". Any id without a case here falls
        // through to formatFieldPlain.
        switch (fieldId) {
            case 3:
                return coin.price > 0 ? AppUtils.priceFormat.format(coin.price) : "";
            case 4:
                return coin.purchasePrice > 0 ? AppUtils.priceFormat.format(coin.purchasePrice) : "";
            case 6:
                // Grade, type and rarity are indexes into their string arrays. Index 0 is shown as
                // blank and is never looked up.
                return coin.grade > 0 ? AppContext.config.getGradingColumns(context)[coin.grade] : "";
            case 10:
                return coin.typeIndex > 0 ? context.getResources().getStringArray(it.dv.pocket.engine.R.array.type_list)[coin.typeIndex] : "";
            case 15:
                return coin.weight > 0 ? AppUtils.numberFormat.format(AppUtils.convertLength(coin.weight)) : "";
            case 16:
                return coin.diameter > 0 ? AppUtils.numberFormat.format(AppUtils.convertLength(coin.diameter)) : "";
            case 18:
                // Border, watermark, print type and type hold ids, which lookupName turns into
                // names from the cached Colnect lists.
                return ColnectCache.lookupName(coin.border, CachedList.borderList);
            case 21:
                return coin.rarity > 0 ? context.getResources().getStringArray(it.dv.pocket.engine.R.array.rarity_list)[coin.rarity] : "";
            case 28:
                return ColnectCache.lookupName(coin.watermark, CachedList.watermarkList);
            case 30:
                return ColnectCache.lookupName(coin.printType, CachedList.printTypeList);
            case 33:
                return ColnectCache.lookupName(coin.type, CachedList.typologyList);
            default:
                return formatFieldPlain(context, fieldId, coin);
        }
    }

    @Override
    public String formatFieldPlain(Context context, int fieldId, Coin coin) {
        // Returns stored values with no number formatting and no list lookups. An id below 34 that
        // has no case here gives an empty string.
        switch (fieldId) {
            case 0:
                return coin.nation == null ? "" : coin.nation.name;
            case 1:
                return coin.value;
            case 2:
                return coin.getYear();
            case 3:
                return coin.price > 0 ? String.valueOf(coin.price) : "";
            case 4:
                return coin.purchasePrice > 0 ? String.valueOf(coin.purchasePrice) : "";
            case 5:
                return coin.km;
            case 6:
                return coin.grade > 0 ? String.valueOf(coin.grade) : "";
            case 7:
                return coin.valuation > 0 ? String.valueOf(coin.valuation) : "";
            case 8:
                return coin.faceValue > 0 ? String.valueOf(coin.faceValue) : "";
            case 9:
                return coin.getPeriod();
            case 12:
                // A position is shown only when its first level is set; a posLevel1 of 0 means the
                // stamp has no place.
                return coin.posLevel1 > 0
                        ? PositionFormatter.format(coin.posLevel1, coin.posLevel2, coin.posLevel3, coin.posLevel4) : "";
            case 13:
                return coin.notes;
            case 15:
                return coin.weight > 0 ? String.valueOf(coin.weight) : "";
            case 16:
                return coin.diameter > 0 ? String.valueOf(coin.diameter) : "";
            case 19:
                return coin.copies > 0 ? String.valueOf(coin.copies) : "";
            case 20:
                return coin.mint;
            case 23:
                return coin.mintage > 0 ? String.valueOf(coin.mintage) : "";
            case 24:
                return AppUtils.formatDate(coin.dataIns);
            case 26:
                return coin.mapCode;
            case 31:
                return coin.variety;
            case 32:
                return coin.currency;
            // Custom fields are indexed from 34, so field id 36 reads customFields entry 2.
            default:
                // The custom fields, then the fields with their own cells (colours, picture) or none.
                return fieldId >= 34 ? coin.customFields.get(fieldId - 34).value : "";
        }
    }

    @Override
    public String getDescription(Coin coin) {
        // The description is the stamp's value alone, which the catalogue download also stores as
        // its name.
        return coin.value;
    }
}
