package model;

import java.io.Serializable;

/** A place kept free for an item in a set (card). */
public class PositionRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id, cardId;
}
