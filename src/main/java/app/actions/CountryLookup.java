package app.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import android.text.TextUtils;

import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.Nation;
import app.model.PositionFormatter;
import app.result.AppContext;
import items.StatRow;
import app.search.SearchCriteria;
import grid.FotoGridMetrics;

public final class CountryLookup {

    /**
     * The first nation whose code equals code, or null.
     */
    public static Nation find(String code, List<Nation> nations) {
        for (Nation n : nations) {
            if (n.code.equals(code)) {
                return n;
            }
        }
        return null;
    }

    /** Stores every nation of the list. */
    public static void saveAll(List<Nation> nations) {
        for (Nation n : nations) {
            app.storage.ItemSaver.save(n, false);
        }
    }

    /** The items of the nation with this code that the criteria select, in the sub-collection (see filterCoins). */
    public static List<Coin> filter(String code, String collection, List<Nation> nations, SearchCriteria criteria) {
        Nation nation = find(code, nations);
        return nation == null ? new ArrayList<>() : filterCoins(Collections.singletonList(nation), criteria, collection);
    }

    /**
     * The items of the nations that the criteria select. cards are the sets its filters name
     * (criteria.filter), which matches already keeps to.
     */
    public static List<Coin> matchCoins(List<Nation> nations, SearchCriteria criteria, List<CardItem> cards) {
        return findItems(nations, criteria, null);
    }

    /** A nation of the index with the items it offers for choosing (its regions). */
    public static final class Entry {
        public final Nation nation;
        public final List<Object> items = new ArrayList<>();

        Entry(Nation nation) {
            this.nation = nation;
            if (nation != null) items.addAll(nation.regions);
        }
    }

    /** The entry of the nation with this code in the index; without one it offers no items. */
    public static Entry findNation(String code, List<Nation> index) {
        return new Entry(find(code, index));
    }

    /**
     * True when two places name the same book, their first number, whatever their form: the
     * download's range buttons show "1 - 1.1.1", the position dialog answers "1 2 3 4".
     */
    public static boolean sameText(String first, String second) {
        return first != null && second != null && first.split("\\D")[0].equals(second.split("\\D")[0]);
    }

    /**
     * The items of the nations that the criteria select (all without criteria), sorted by the
     * order getSortOrder gives: column + 1, negative for the reverse order.
     */
    public static List<Coin> findItems(List<Nation> nations, SearchCriteria criteria, Integer sortOrder) {
        List<Coin> items = new ArrayList<>();
        for (Nation nation : nations) {
            for (Coin coin : nation.coins) {
                if (criteria == null || matches(criteria, coin)) {
                    items.add(coin);
                }
            }
        }
        if (sortOrder != null) {
            // Coin.sortKey is shared, so it holds the column only around this sort.
            Coin.sortKey = Math.abs(sortOrder) - 1;
            Collections.sort(items);
            Coin.sortKey = -1;
            if (sortOrder < 0) {
                Collections.reverse(items);
            }
        }
        return items;
    }

    /**
     * The items of the nations that the criteria select, nation by nation. The sub-collection
     * (criteria.resolve of the setting) is not told apart: items carry no mark of one.
     */
    public static List<Coin> filterCoins(List<Nation> nations, SearchCriteria criteria, String collection) {
        return findItems(nations, criteria, null);
    }

    /** The value of an item in the reference currency: its valuation. */
    public static double getValue(Coin coin) {
        return coin.valuation;
    }

    /** The row with this label, or null. */
    public static StatRow findRow(List<StatRow> rows, String label) {
        for (StatRow row : rows) {
            if (row.label.equals(label)) return row;
        }
        return null;
    }

    /** True when the item meets every criterion that is set; operators are =, >, <, >=, <=. */
    public static boolean matches(SearchCriteria c, Coin coin) {
        if (c.nations != null && !c.nations.isEmpty()) {
            boolean found = false;
            for (Object n : c.nations) {
                String code = n instanceof Nation ? ((Nation) n).code : String.valueOf(n);
                found |= coin.nation != null && code.equals(coin.nation.code);
            }
            if (!found) return false;
        }
        if (c.nationId != 0 && (coin.nation == null || coin.nation.id != c.nationId)) return false;
        // A stamp is of the region that is its period (a nation's periods are its top-level regions).
        if (c.region != null && coin.periodId != c.region.number) return false;
        if (c.year != -100000 && !compare(coin.year, c.year, c.yearOperator)) return false;
        if (c.price != -100000 && !compare(coin.price, c.price, c.priceOperator)) return false;
        if (c.grade != 0 && coin.grade != c.grade) return false;
        if (c.rarity != 0 && coin.rarity != c.rarity) return false;
        if (c.type != 0 && coin.typeIndex != c.type) return false;
        // The postal services ticked (typology button) and the anomalous / authentic states: 1 with, 2 without.
        if (c.typeIds != null && !c.typeIds.isEmpty() && !c.typeIds.contains(coin.type)) return false;
        if (c.anomalousState != 0 && coin.anomalous != (c.anomalousState == 1)) return false;
        if (c.authenticState != 0 && coin.authentic != (c.authenticState == 1)) return false;
        // The book (posLevel1) and its page (posLevel2); the filter sends the page + 1, as PageAdapter's pageNumber.
        if (c.volumeId != -100000 && coin.posLevel1 != c.volumeId) return false;
        if (c.page != -100000 && coin.posLevel2 != c.page - 1) return false;
        if (c.weight != 0 && !compare(coin.weight, c.weight, c.weightOperator)) return false;
        if (c.diameter != 0 && !compare(coin.diameter, c.diameter, c.diameterOperator)) return false;
        if (!contains(coin.km, c.km) || !contains(coin.value, c.value) || !contains(coin.mint, c.mint)
                || !contains(coin.notes, c.note) || !contains(coin.currency, c.currency)) return false;
        // The last arrivals: the items inserted (dataIns) on or after that date.
        Date since = TextUtils.isEmpty(c.lastCoins) ? null : AppUtils.parseDate(c.lastCoins);
        Date inserted = AppUtils.parseDate(coin.dataIns);
        if (since != null && (inserted == null || inserted.before(since))) return false;
        if (c.periodCode != 0 && !String.valueOf(c.periodCode).equals(coin.getPeriod())) return false;
        if (c.hasCardFilters()) {
            for (CardItem card : c.filter(AppContext.data.cards)) {
                if (card.coinIds.contains(coin.id)) return true;
            }
            return false;
        }
        return true;
    }

    private static boolean compare(double value, double wanted, int operator) {
        switch (operator) {
            case 1: return value > wanted;
            case 2: return value < wanted;
            case 3: return value >= wanted;
            case 4: return value <= wanted;
            default: return value == wanted;
        }
    }

    private static boolean contains(String text, String wanted) {
        return TextUtils.isEmpty(wanted) || (text != null && text.toLowerCase().contains(wanted.toLowerCase()));
    }

    /**
     * One page of a book: the items whose place (posLevel1..4: book, page, row, column, counted
     * from 1) is on that page, in a grid as large as the book's farthest row and column and at
     * least AppContext.defaultRows x defaultColumns. Page 0 is the cover. Kept places of the wanted
     * list are marked -1; an owned item wins a cell over a kept place.
     */
    public static FotoGridMetrics lookup(int bookId, int page, SearchCriteria criteria, int mode) {
        List<Coin> placed = new ArrayList<>();
        for (Coin coin : AppContext.data.positions) {
            if (coin.posLevel1 == bookId) placed.add(coin);
        }
        for (Coin coin : AppContext.data.coins) {
            if (coin.posLevel1 == bookId) placed.add(coin);
        }
        int rows = AppContext.defaultRows, cols = AppContext.defaultColumns;
        for (Coin coin : placed) {
            rows = Math.max(rows, coin.posLevel3);
            cols = Math.max(cols, coin.posLevel4);
        }
        FotoGridMetrics metrics = new FotoGridMetrics(rows, cols, mode);
        for (Coin coin : placed) {
            if (coin.posLevel2 != page || coin.posLevel3 < 1 || coin.posLevel4 < 1
                    || (criteria != null && !matches(criteria, coin))) continue;
            int y = coin.posLevel3 - 1, x = coin.posLevel4 - 1;
            metrics.cells[y][x] = coin;
            metrics.kinds[y][x] = coin instanceof Coin2 ? -1 : 1;
            metrics.states[y][x] = coin.state;
        }
        return metrics;
    }

    /** The items' place in a book: page, row, column (0 0 0: none). */
    private static int[] place(Coin coin) {
        return new int[]{coin.posLevel2, coin.posLevel3, coin.posLevel4};
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }

    /** The first (last) place taken in the book: page, row, column; null when the book holds no item. */
    public static int[] firstPosition(PositionFormatter book) {
        return extreme(book, -1);
    }

    public static int[] lastPosition(PositionFormatter book) {
        return extreme(book, 1);
    }

    private static int[] extreme(PositionFormatter book, int sign) {
        int[] found = null;
        for (Coin coin : AppContext.data.coins) {
            if (coin.posLevel1 == book.id && coin.posLevel2 > 0
                    && (found == null || sign * compare(place(coin), found) > 0)) {
                found = place(coin);
            }
        }
        return found;
    }

    /** A range of places in a book: the numbers of each text are the book, page, row and column. */
    public static final class Range {
        public final int book;
        public final int[] from, to;

        Range(int book, int[] from, int[] to) {
            this.book = book;
            this.from = from;
            this.to = to;
        }

        /** True when the item lies in this range of places. */
        public boolean holds(Coin coin) {
            return coin.posLevel1 == book && compare(place(coin), from) >= 0
                    && compare(place(coin), to) <= 0;
        }
    }

    /**
     * The download screen's form of a range: {book, page, row, column from, page, row, column to},
     * from two places written "book page row column".
     */
    public static void addPositions(List<int[]> ranges, PositionFormatter book, int[] from, int[] to) {
        ranges.add(new int[]{book.id, from[1], from[2], from[3], to[1], to[2], to[3]});
    }

    public static void addRange(List<Range> ranges, PositionFormatter book, String start, String end) {
        ranges.add(new Range(book.id, numbers(start), numbers(end)));
    }

    /** The last three numbers of a position text such as "2 - 3.1.4" or "1 1 1 1". */
    private static int[] numbers(String text) {
        List<Integer> found = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text);
        while (m.find()) found.add(Integer.parseInt(m.group()));
        int[] place = new int[3];
        for (int i = 0; i < 3 && i < found.size(); i++) {
            place[2 - i] = found.get(found.size() - 1 - i);
        }
        return place;
    }
}
