package app.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.actions.CatalogSource;
import app.actions.AttributeList;
import app.actions.CollectionSettings;
import app.database.DatabaseManager;
import app.entities.DatabaseInfo;
import app.model.Attribute;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.model.PositionFormatter;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import tableadapters.BaseTableAdapter;

/**
 * The collection loaded at start-up (AppContext.data): nations with their items, wanted items and
 * kept places, sets, and the attribute lists. A reload refills the same list objects.
 */
public class AppData {

    public final List<Nation> nations = new ArrayList<>();
    public final List<CardItem> cards = new ArrayList<>();
    public final List<Coin> coins = new ArrayList<>();
    /** Wanted items and kept places: wantedList and positions are one list. */
    public final List<Coin2> wantedList = new ArrayList<>(), positions = wantedList;
    /** Kept places whose item was placed, deleted on the next save of an item. */
    public final List<Long> removedPositionIds = new ArrayList<>();
    /** For the download screen (AppConfig.data): Colnect's nations as downloaded, and the collection's nations. */
    public List<Nation> colnectNations, userNations;
    public Coin clipboardCoin, current, box;
    public Bitmap clipboardImage;
    public int sortField;

    /** Opens the active collection (creating the first one on a new install) and reads it. */
    public void load(Context context) throws Exception {
        if (DatabaseManager.instance == null) new DatabaseManager(context);
        DatabaseInfo info = DatabaseManager.instance.database().getActive();
        if (DataStore.instance == null) DataStore.open(context, info.name + ".db");
        AppContext.collectionHelper = DatabaseManager.instance;
        AppContext.currentDatabase = info;
        AppContext.databases = DatabaseManager.instance.database().list();
        app.actions.CollectionSettings.reload(context);
        read(DataStore.instance);
        // The built-in attribute lists are stored on first use only.
        AppContext.config.applyDefaults(context);
    }

    /** Reads the collection in use again (after a synchronisation or a switch). */
    public void reload(Context context) {
        app.actions.CollectionSettings.reload(context);
        read(DataStore.instance);
    }

    void read(DataStore store) {
        AppContext.dataStore = AppContext.database = AppContext.repository = store;
        store.data = this;
        nations.clear();
        nations.addAll(store.nationDao().getAll());
        Collections.sort(nations);
        Map<String, Nation> byCode = new HashMap<>();
        for (Nation n : nations) byCode.put(n.code, n);
        coins.clear();
        coins.addAll(store.<Coin>coins(false));
        wantedList.clear();
        wantedList.addAll(store.<Coin2>coins(true));
        for (Coin coin : coins) {
            linkNation(coin, byCode);
            // A stored item may carry the book it had when saved: the link follows posLevel1 alone.
            coin.book = new PositionFormatter();
            for (PositionFormatter book : CollectionSettings.books)
                if (book.id == coin.posLevel1) coin.book = book;
            if (coin.pictureId == null && store.pictureOf(coin.id, false) > 0) coin.pictureId = store.pictureOf(coin.id, false);
            if (coin.nation != null) coin.nation.coins.add(coin);
        }
        for (Coin2 coin : wantedList) {
            linkNation(coin, byCode);
            if (coin.pictureId == null && store.pictureOf(coin.id, true) > 0) coin.pictureId = store.pictureOf(coin.id, true);
        }
        for (Nation n : nations) Collections.sort(n.coins);
        cards.clear();
        cards.addAll(store.cardDao().getAll());
        for (CardItem card : cards) {
            card.coinIds = new LinkedHashSet<>(store.coinsOf(card.id, false));
            card.positionIds = new LinkedHashSet<>(store.coinsOf(card.id, true));
        }
        removedPositionIds.clear();
        new AttributeList().refresh();
        graphics.ImageCache.loadFlags();
    }

    /** An item read from the store carries a copy of its nation: it is pointed at the loaded one. */
    private static void linkNation(Coin coin, Map<String, Nation> byCode) {
        if (coin.nation != null && byCode.containsKey(coin.nation.code))
            coin.nation = coin.country = byCode.get(coin.nation.code);
    }

    /** The attribute list of a category (1 borders ... 5 colours). */
    public List<Attribute> getByPage(int page) {
        return AttributeList.listOf(page);
    }

    public String[] getColumnNames(Context context) {
        return AppContext.config.getCoinTableColumns(context);
    }

    public String[] getQuestions(Context context) {
        return AppContext.config.getCompareQuestions(context);
    }

    /** The table of the items the criteria select, as the collection type builds it. */
    public BaseTableAdapter createTableAdapter(Activity activity, int sortKey, SearchCriteria criteria, int mode,
                                               List<Coin> items) {
        return AppContext.config.createPage(activity, sortKey, criteria, mode, items);
    }

    /**
     * The list table of the items the criteria select (all without criteria), in the search's sort
     * order; given items are listed instead of the collection's. A mode other than -1 is a column
     * of the item table (getColumnNames): the table adapter's rule for it drops the items that
     * already have that field, and the rest keep their order.
     */
    public tables.BaseTableModel createTableModel(it.dv.pocket.engine.gui.maschere.MascheraTabelle screen, int collection,
                                                  SearchCriteria criteria, int mode, List<Coin> items) {
        List<Coin> found = new ArrayList<>(items != null ? items : app.actions.CountryLookup.findItems(nations, criteria,
                criteria == null ? null : criteria.getSortOrder(criteria.sortMode)));
        if (mode != -1)
            found.retainAll(new java.util.HashSet<>(createTableAdapter(screen, -1, criteria, mode, new ArrayList<>(found)).items));
        return new tables.ListTableModel(screen, collection, found);
    }

    /** The sites of the online catalogue, Colnect last: with two, the download screen takes position 0 for the other. */
    public List<String> getSites(Context context) {
        List<String> sites = new ArrayList<>(Arrays.asList(AppContext.config.getSiteList(context)));
        sites.sort((a, b) -> Boolean.compare("Colnect".equalsIgnoreCase(a), "Colnect".equalsIgnoreCase(b)));
        return sites;
    }

    /** Starts a task of the online catalogue (see catalog.StampAdapter); the screen's runPendingAction runs when it has ended. */
    public CatalogSource startTask(BaseActivity screen, int task, boolean filtered, List<String> params) {
        CatalogSource adapter = AppContext.config.createCoinTask(screen, task, filtered, params);
        adapter.listener = screen::runPendingAction;
        AppContext.executors.executor.execute((Runnable) adapter);
        return adapter;
    }
}
