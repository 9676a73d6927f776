package model;

import app.model.Coin;
import app.model.Nation;

/** An item of the wanted list. */
public class WantedCoin extends Coin {
    private static final long serialVersionUID = 1L;

    public WantedCoin(Nation nation) {
        super(nation);
    }

    /** The book (position formatter) the wanted item is placed in. */
    public int getSeriesId() {
        return posLevel1;
    }
}
