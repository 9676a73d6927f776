package items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.model.Coin;

/** Items handed to a screen in one extra (the bulk update gets its items so). */
public class CoinCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Coin> coinData = new ArrayList<>();
}
