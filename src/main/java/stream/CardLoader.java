package stream;

import java.util.List;

import app.model.CardItem;
import app.result.AppContext;
import app.storage.DataStore;

/** Reads the sets of a nation again, also into the loaded collection. */
public class CardLoader {

    public static List<CardItem> loadCards(String nationCode) {
        List<CardItem> cards = DataStore.instance.cardDao().ofNation(nationCode);
        AppContext.data.cards.removeIf(card -> nationCode.equals(card.nation));
        AppContext.data.cards.addAll(cards);
        return cards;
    }
}
