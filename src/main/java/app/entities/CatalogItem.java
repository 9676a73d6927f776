package app.entities;

import java.io.Serializable;

/** An entry of the lists kept in the application database. */
public class CatalogItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name = "";

    @Override
    public String toString() {
        return name;
    }
}
