package app.cloning;

import app.model.Coin;

/** The fields of its own that each copy of a cloned item takes. */
public class CoinSnapshot {
    public int year, quantity, quality;
    public long mintage;
    public double price;
    public String mintmark, variety, km, value, notes;
    /** The date of the copy's row in the clone screen. */
    public String date;

    public CoinSnapshot(Coin coin) {
        year = coin.year;
        mintmark = coin.mintmark;
        mintage = coin.mintage;
        variety = coin.variety;
        km = coin.km;
        value = coin.value;
        price = coin.price;
        quantity = coin.quantity;
        quality = coin.quality;
        notes = coin.notes;
    }
}
