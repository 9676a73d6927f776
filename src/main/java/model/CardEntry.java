package model;

import java.io.Serializable;

/** The link of an item to a set (card). */
public class CardEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id, cardId, coinId, createdAt;
}
