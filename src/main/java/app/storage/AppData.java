package app.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;

/** The collection loaded at start-up (AppContext.data): the lists the screens read. */
public class AppData {

    public List<Nation> nations = new ArrayList<>();
    public List<CardItem> cards = new ArrayList<>();
    public List<Coin> coins = new ArrayList<>();
    public List<Coin2> coin2s = new ArrayList<>();
    public List<Coin2> positions = new ArrayList<>();
    public List<Coin2> wantedList = new ArrayList<>();
    public List<Long> removedPositionIds = new ArrayList<>();
    public Coin clipboardCoin;
    public Object clipboardImage;

    public void load(Context context) throws Exception {
    }

    public void reload(Context context) {
    }
}
