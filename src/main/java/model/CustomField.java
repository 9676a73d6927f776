package model;

import java.io.Serializable;

/** A user-defined field of the items; type 2 is a yes/no field. */
public class CustomField implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int type;
}
