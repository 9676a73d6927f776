package data;

/** A numbering system: its name and its help text. */
public class NumberingSystem {
    public final int nameRes;
    public final int helpRes;

    public NumberingSystem(int nameRes, int helpRes) {
        this.nameRes = nameRes;
        this.helpRes = helpRes;
    }
}
