package app.items;

import java.io.Serializable;

/** A colour (or other material) of an item; its name is the attribute id as text. */
public class StampItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id = "", name;
    public double amount;

    public StampItem(String name, double amount) {
        this.name = name;
        this.id = name;
        this.amount = amount;
    }
}
