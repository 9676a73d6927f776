package app.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;

/** Items for the screens and games: picked from the collection, stored, read back. */
public class CoinFactory {

    private static final Random random = new Random();

    /**
     * An item of the collection picked at random: of the given nation, else of the nation at
     * nationIndex, else (-1) of any nation. An empty choice gives a new blank item.
     */
    public static Coin create(int nationIndex, Nation nation) {
        List<Coin> choice = new ArrayList<>();
        if (nation != null) choice.addAll(nation.coins);
        else if (nationIndex >= 0) choice.addAll(AppContext.data.nations.get(nationIndex).coins);
        else choice.addAll(AppContext.data.coins);
        return choice.isEmpty() ? new Coin(nation) : choice.get(random.nextInt(choice.size()));
    }

    public static void save(Coin coin, boolean stamp) {
        DataStore.instance.storeCoin(coin, stamp);
    }

    public static void saveAll(List<Coin> coins, boolean stamp) {
        for (Coin coin : coins) save(coin, stamp);
    }

    public static void delete(Coin coin) {
        DataStore.instance.removeCoin(coin);
        AppContext.data.coins.removeIf(c -> c.id == coin.id);
    }

    /**
     * Puts the stored state back into an item (a wanted item or kept place when wanted), dropping
     * unsaved changes; an item never stored is left as it is.
     */
    public static void loadCoin(Coin coin, boolean wanted) {
        Coin stored = null;
        for (Coin c : DataStore.instance.coins(wanted))
            if (c.id == coin.id) stored = c;
        if (stored == null) return;
        for (Class<?> type = coin.getClass(); type != Object.class; type = type.getSuperclass())
            for (java.lang.reflect.Field field : type.getDeclaredFields())
                if (type.isInstance(stored) && !java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && !java.lang.reflect.Modifier.isTransient(field.getModifiers())
                        && !field.getName().equals("nation") && !field.getName().equals("country"))
                    try {
                        field.setAccessible(true);
                        field.set(coin, field.get(stored));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
    }
}
