package model;

import java.io.Serializable;

/** A blank entry of a list. */
public class EmptyItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "";
    }
}
