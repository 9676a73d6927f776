package app.stats;

import java.util.List;

import items.StatRow;

/** The rows of a statistics table, in the order shown. */
public class StatTable {

    public final List<StatRow> rows;

    public StatTable(List<StatRow> rows) {
        this.rows = rows;
    }
}
