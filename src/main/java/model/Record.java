package model;

import java.io.Serializable;

/** A stored record that keeps the time of its last change. */
public class Record implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id, modifiedAt;
}
