package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.CardItem;
import app.model.Nation;
import model.Region;

/**
 * A search of the collection, as built by the filter screen. Operators are spinner positions;
 * -100000 marks an unset year, price, volume or page. Set and group filters are "type:code"
 * entries (type 1 sets, 2 groups, see CardItem.applyFilter).
 */
public class SearchCriteria implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public List<?> nations, selectedSets;
    public List<Integer> typeIds;
    public ArrayList<String> filters, filterValues;
    public String lastCoins, km, value, mint, note, currency;
    public int yearOperator, year = -100000, priceOperator, weightOperator, diameterOperator, option11,
            option12, scState, niState, grade, option19, anomalousState, odState, option22, option23, periodCode,
            authenticState, option30, volumeId = -100000, page = -100000, type, rarity;
    public double price = -100000, weight, diameter;
    public boolean historic, noFilters = true, noFilter = true, wholeSet, reverse, reversed, mainOnly;
    public int filterType, sortMode, collection, currencyMode, subCollection;
    public long nationId;
    /** The region of the chosen countries the items are of (null: any). */
    public Region region;

    public SearchCriteria(List<?> nations, int yearOperator, int year, String lastCoins, int priceOperator,
                          double price, int weightOperator, double weight, int diameterOperator, double diameter,
                          int option11, int option12, int scState, int niState, int grade, String km, String value,
                          String mint, int option19, int anomalousState, int odState, int option22, int option23,
                          List<?> selectedSets, String note, List<Integer> typeIds, int periodCode, boolean historic,
                          int authenticState, int option30, int volumeId, int page, String currency, int type,
                          int rarity) {
        this.nations = nations;
        this.yearOperator = yearOperator;
        this.year = year;
        this.lastCoins = lastCoins;
        this.priceOperator = priceOperator;
        this.price = price;
        this.weightOperator = weightOperator;
        this.weight = weight;
        this.diameterOperator = diameterOperator;
        this.diameter = diameter;
        this.option11 = option11;
        this.option12 = option12;
        this.scState = scState;
        this.niState = niState;
        this.grade = grade;
        this.km = km;
        this.value = value;
        this.mint = mint;
        this.option19 = option19;
        this.anomalousState = anomalousState;
        this.odState = odState;
        this.option22 = option22;
        this.option23 = option23;
        this.selectedSets = selectedSets;
        this.note = note;
        this.typeIds = typeIds;
        this.periodCode = periodCode;
        this.historic = historic;
        this.authenticState = authenticState;
        this.option30 = option30;
        this.volumeId = volumeId;
        this.page = page;
        this.currency = currency;
        this.type = type;
        this.rarity = rarity;
    }

    private SearchCriteria() {
    }

    /** A search over the given nations and set filters; subCollection 1 keeps to the sub-collection. */
    public static SearchCriteria create(List<?> nations, boolean reverse, ArrayList<String> filters, int subCollection) {
        SearchCriteria c = new SearchCriteria();
        c.nations = nations;
        c.reverse = reverse;
        c.filters = filters;
        c.noFilters = filters == null || filters.isEmpty();
        c.subCollection = subCollection;
        c.mainOnly = subCollection == 0;
        return c;
    }

    /** A search of the items of one nation. */
    public static SearchCriteria forNation(long nationId, boolean reverse, ArrayList<String> filters, int subCollection) {
        SearchCriteria c = create(null, reverse, filters, subCollection);
        c.nationId = nationId;
        return c;
    }

    /** The sort order for a column: column + 1, negative when reversed. */
    public int getSortOrder(int field) {
        return reverse ? -(field + 1) : field + 1;
    }

    /** True when the search selects items; without set filters, a currency mode (1 or 2) lists countries instead (UiTaskRunnable kind 18). */
    public boolean hasFilters() {
        return hasCardFilters() || currencyMode == 0;
    }

    /** True when the search names sets or groups. */
    public boolean hasCardFilters() {
        return filters != null && !filters.isEmpty();
    }

    /** The code of the one nation searched; null unless there is exactly one. */
    public String singleNation() {
        if (nations == null || nations.size() != 1) return null;
        Object n = nations.get(0);
        return n instanceof Nation ? ((Nation) n).code : String.valueOf(n);
    }

    public boolean isGrouped() {
        return !CardItem.select(filters, 2).isEmpty();
    }

    /** The cards named by the set and group filters; all cards when there are none. */
    public List<CardItem> filter(List<CardItem> cards) {
        if (!hasCardFilters()) return cards;
        List<String> codes = CardItem.select(filters, 1);
        codes.addAll(CardItem.select(filters, 2));
        List<CardItem> result = new ArrayList<>();
        for (CardItem card : cards)
            if (codes.contains(card.code)) result.add(card);
        return result;
    }

    /** The sub-collection to search: the given one when the search keeps to it, else null. */
    public <T> T resolve(T collection) {
        return subCollection == 1 ? collection : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel source) {
            return (SearchCriteria) source.readSerializable();
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };
}
