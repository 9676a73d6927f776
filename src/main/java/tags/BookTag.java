package tags;

import app.model.PositionFormatter;

/** The stored book a row of the volumes table was made from (null tag: a row added since). */
public class BookTag {
    public final PositionFormatter book;

    public BookTag(PositionFormatter book) {
        this.book = book;
    }
}
