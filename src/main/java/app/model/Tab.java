package app.model;

import java.io.Serializable;

/** A book (album) of a collection, with its cover picture. */
public class Tab implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id, collectionId;
    public String name = "", fileName = "";
    public byte[] image, imageData;
}
