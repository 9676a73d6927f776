package geo;

import java.io.Serializable;

/** A country a set belongs to, by the id of its nation. */
public class Country implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
}
