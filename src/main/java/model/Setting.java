package model;

import java.io.Serializable;

/** A named value stored with the collection. */
public class Setting implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name, value;

    public Setting(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
