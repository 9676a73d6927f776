package app.model;

import model.Record;

/**
 * A stored item that belongs to another one: an additional photo of an item, a place
 * (first..fourth) of an item, a picture of a set.
 */
public class CollectionItem extends Record {
    private static final long serialVersionUID = 1L;

    public long ownerId;
    public int type, first, second, third, fourth;
    public String name = "", date = "";
    public byte[] image;

    public void setDate(String date) {
        this.date = date;
    }
}
