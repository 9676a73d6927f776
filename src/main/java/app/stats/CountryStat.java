package app.stats;

import items.StatRow;

/** A row of a table of regions: a StatRow that sorts by name while sortColumn is 0. */
public class CountryStat extends StatRow {

    public static int sortColumn;

    public CountryStat(String label, int count, double percent, int kind, int column, int decimals, double value, String code) {
        super(label, count, percent, kind, column, decimals, value, code);
    }

    @Override
    public int compareTo(StatRow o) {
        return sortColumn == 0 ? label.compareToIgnoreCase(o.label) : super.compareTo(o);
    }
}
