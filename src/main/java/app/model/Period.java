package app.model;

import java.io.Serializable;

/** A historical period of a nation. */
public class Period implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int code;
    /** The currency used in the period, "" when not given. */
    public String currency = "";

    /** Shown by its currency, as the insert screen's period list (model.PeriodItem) shows it. */
    @Override
    public String toString() {
        return currency;
    }
}
