package items;

/**
 * One row of a statistics table: a label, how many items it counts and their share of all items.
 * Rows sort by count, most first; with sortMode 1 fewest first.
 */
public class StatRow implements Comparable<StatRow> {

    public static int sortMode, tableMode;

    public final String label;
    public int count;
    public final double percent;

    public StatRow(String label, int count, double percent, int kind, int column, int decimals, double value, String code) {
        this.label = label;
        this.count = count;
        this.percent = percent;
    }

    @Override
    public int compareTo(StatRow o) {
        return sortMode == 1 ? Integer.compare(count, o.count) : Integer.compare(o.count, count);
    }
}
