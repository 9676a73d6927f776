package app.entities;

import java.io.Serializable;

/** A collection: its database file is name + ".db"; active is 1 for the one in use. */
public class DatabaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name = "";
    public int active;

    @Override
    public String toString() {
        return name;
    }
}
