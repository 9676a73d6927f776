package model;

import java.io.Serializable;

/** A period entry of the period spinners of the stamp screens. */
public class PeriodItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String code = "";

    @Override
    public String toString() {
        return code;
    }
}
