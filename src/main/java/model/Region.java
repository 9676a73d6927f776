package model;

import java.io.Serializable;

/** A region of a nation; number is its place in catalogue order, parentId 0 marks a top-level one. */
public class Region implements Serializable, Comparable<Region> {
    private static final long serialVersionUID = 1L;

    public int number, parentId;
    public String name = "", currency = "";
    public byte[] flag;

    @Override
    public int compareTo(Region o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override
    public String toString() {
        return name;
    }
}
