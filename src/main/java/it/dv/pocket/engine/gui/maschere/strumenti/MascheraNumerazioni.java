/*
 * A static map from ids 1 to 4 to the four numbering systems, each with a name string and a help
 * string. The map stays empty until loadNumberingSystems runs. Running it again puts the same
 * keys, replacing the earlier entries.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.util.SparseArray;

import data.NumberingSystem;
import it.dv.pocket.engine.R;

/** The numbering systems of the numbers screen, by id. */
public class MascheraNumerazioni {
    /**
     * Static and shared; empty until loadNumberingSystems is called.
     */
    public static final SparseArray<NumberingSystem> numberingSystems = new SparseArray<>();

    public static void loadNumberingSystems() {
        numberingSystems.put(1, new NumberingSystem(R.string.numbering_roman, R.string.help_numbering_roman));
        numberingSystems.put(2, new NumberingSystem(R.string.numbering_greek, R.string.help_numbering_greek));
        numberingSystems.put(3, new NumberingSystem(R.string.numbering_hebrew, R.string.help_numbering_hebrew));
        numberingSystems.put(4, new NumberingSystem(R.string.numbering_arabic, R.string.help_numbering_arabic));
    }
}
