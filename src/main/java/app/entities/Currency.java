package app.entities;

import java.io.Serializable;

/** A currency, as chosen in the currency spinners. */
public class Currency implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code = "", name = "";

    @Override
    public String toString() {
        return name;
    }
}
