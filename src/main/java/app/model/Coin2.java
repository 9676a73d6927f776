package app.model;

import model.WantedCoin;

/** A wanted item, or a place kept free for an item in a book (the positions of AppData). */
public class Coin2 extends WantedCoin {
    private static final long serialVersionUID = 1L;

    public String addedDate = "", distance = "";
    public int month, day;

    public Coin2(Nation nation) {
        super(nation);
    }
}
