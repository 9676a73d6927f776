package app.search;

import java.io.Serializable;

/** A result of a nation search. */
public class SearchHit implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code = "", name = "";

    @Override
    public String toString() {
        return name;
    }
}
