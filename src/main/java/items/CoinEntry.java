package items;

import android.graphics.drawable.Drawable;

import app.model.Coin;

/** A line of a statistics list: an icon (null for a header line), its text and the item. */
public class CoinEntry {

    public final Drawable icon;
    public final String text;
    public final Coin coin;

    public CoinEntry(Drawable icon, String text, Coin coin) {
        this.icon = icon;
        this.text = text;
        this.coin = coin;
    }
}
