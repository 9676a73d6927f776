package app.model;

import java.io.Serializable;

/**
 * A value of one of the attribute lists (category 1 borders, 2 watermarks, 3 print types,
 * 4 typologies, 5 colours, or a custom field): name is the label shown, value an optional text
 * (a nation code, a colour).
 */
public class Attribute implements Serializable, Comparable<Attribute> {
    private static final long serialVersionUID = 1L;

    public String name, value;
    public int category, id, visible;
    public boolean selected, checked;

    public Attribute(String name, String value, int category, int id) {
        this.name = name;
        this.value = value;
        this.category = category;
        this.id = id;
    }

    @Override
    public int compareTo(Attribute o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
