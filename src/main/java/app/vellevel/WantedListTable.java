/*
 * Wanted-list table that hands its mask, its size mode and a fixed array of eighteen integers
 * unchanged to BaseTable.
 */
package app.vellevel;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import app.tables.BaseTable;

public class WantedListTable extends BaseTable {

    public WantedListTable(MascheraWantedList maschera, int largeMode) {
        super(maschera, largeMode, new int[] {12, 0, 1, 3, 15, 14, 18, 16, 10, 4, 31, 32, 2, 13, 20, 23, 29, 43});
    }


}
