package app.search;

import java.io.Serializable;

/** A value offered in the search spinners (a year, a price). */
public class ValueItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value;

    @Override
    public String toString() {
        return value;
    }
}
