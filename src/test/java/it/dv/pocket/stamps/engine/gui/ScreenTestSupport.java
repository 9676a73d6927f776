package it.dv.pocket.stamps.engine.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import it.dv.pocket.stamps.engine.R;

import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.storage.AppData;
import app.storage.DataStore;
import app.storage.ItemSaver;
import app.vellevel.AttributeTableAdapter;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import persistence.CoinSaver;

/** A collection with one nation, and the steps the screen tests share. */
final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    static Nation openCollection(Context context) {
        DataStore.open(context, "test.db");
        AppContext.data.reload(context);
        // As the first start does: the built-in attribute lists (borders, colours, ...).
        AppContext.config.applyDefaults(context);
        Nation nation = new Nation();
        nation.code = "GB";
        nation.name = "United Kingdom";
        ItemSaver.save(nation, true);
        AppContext.data.nations.add(nation);
        return nation;
    }

    static Coin storeStamp(Nation nation, String value, int year, double weight) {
        Coin coin = new Coin(nation);
        coin.value = value;
        coin.year = year;
        coin.weight = weight;
        CoinSaver.save(coin, true);
        nation.coins.add(coin);
        AppContext.data.coins.add(coin);
        return coin;
    }

    /** A set of the collection's first nation, chosen on the screen for its new stamp (Set, the first row, OK). */
    static CardItem chosenSet(Activity screen, android.view.View setButton) {
        CardItem set = new CardItem();
        set.code = set.name = "Penny reds";
        set.type = 1;
        set.nation = AppContext.data.nations.get(0).code;
        AppContext.data.cards.add(set);
        setButton.performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MascheraDialogSet sets = Robolectric.buildActivity(MascheraDialogSet.class, request).setup().get();
        sets.table.getAdapter().getView(0, 0, null, sets.table).performClick();
        ((android.view.ViewGroup) sets.table.getParent()).getChildAt(1).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(sets).getResultCode(), shadowOf(sets).getResultIntent());
        // The new stamp (id 0) is in the set until it is saved.
        org.junit.Assert.assertEquals("[0]", set.coinIds.toString());
        return set;
    }

    /** Runs what the screens left to the background thread and to the main thread. */
    static void settle() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AppContext.executors.executor;
        for (int i = 0; i < 3; i++) {
            try {
                executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The collection as a new start reads it from the store. */
    static AppData freshLoad(Context context) {
        DataStore.instance.close();
        DataStore.instance = null;
        DataStore.open(context, "test.db");
        AppData fresh = new AppData();
        fresh.reload(context);
        return fresh;
    }

    /**
     * Presses a picker button of the screen, ticks the ids in the attribute dialog it opens, presses
     * OK there and hands the dialog's result back to the screen.
     */
    static void pick(Activity screen, int buttonId, int... ids) {
        screen.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        MascheraDialogTipologica dialog = Robolectric.buildActivity(MascheraDialogTipologica.class, started.intent).setup().get();
        AttributeTableAdapter adapter = (AttributeTableAdapter) dialog.table.getAdapter();
        adapter.checkedIds.clear();
        for (int id : ids) {
            adapter.checkedIds.add(id);
        }
        dialog.findViewById(R.id.btnOK).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(dialog).getResultCode(), result);
    }

    static ArrayList<String> names(Coin coin) {
        ArrayList<String> names = new ArrayList<>();
        for (app.items.StampItem item : coin.getStamps()) {
            names.add(item.name);
        }
        return names;
    }
}
