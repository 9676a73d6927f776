package it.dv.pocket.engine.gui.maschere;

import java.util.ArrayList;
import java.util.List;

import app.stats.CountryStat;
import app.stats.StatTable;
import items.StatRow;

/** The nations of a map. */
public final class MascheraDialogNazioniMappa {

    private MascheraDialogNazioniMappa() {
    }

    /** The table of the rows in their order. */
    public static StatTable buildTable(String title, List<CountryStat> rows) {
        return new StatTable(new ArrayList<StatRow>(rows));
    }
}
