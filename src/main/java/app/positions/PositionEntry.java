package app.positions;

import java.io.Serializable;

/** One place of a book. */
public class PositionEntry implements Serializable {
    private static final long serialVersionUID = 1L;
}
