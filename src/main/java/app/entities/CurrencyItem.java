package app.entities;

import java.io.Serializable;

/** A country of the catalogue, as listed for choosing (selected) and for its currency. */
public class CurrencyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code = "", name = "";
    public boolean selected;

    @Override
    public String toString() {
        return name;
    }
}
