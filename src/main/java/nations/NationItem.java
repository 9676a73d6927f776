package nations;

/** A country of a set, by its code. */
public class NationItem {
    public final String code;

    public NationItem(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
