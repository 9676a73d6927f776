package model;

import java.io.Serializable;

/** A set or theme of a nation, issued from fromYear to toYear (0 = still open). */
public class Subregion implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id, fromYear, toYear;
    public String code = "", name = "";

    @Override
    public String toString() {
        return name;
    }
}
