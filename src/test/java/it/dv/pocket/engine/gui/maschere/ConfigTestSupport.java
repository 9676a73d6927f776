package it.dv.pocket.engine.gui.maschere;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

import app.database.DatabaseManager;
import app.result.AppContext;
import app.storage.DataStore;

/** Opens the collection afresh and waits for the background thread and the main thread of the app to be idle. */
final class ConfigTestSupport {

    private ConfigTestSupport() {
    }

    /** The stores are static: those left by an earlier test point into that test's folder. */
    static void openCollection(Context context) throws Exception {
        if (DataStore.instance != null) {
            DataStore.instance.close();
            DatabaseManager.instance.close();
        }
        DataStore.instance = null;
        DatabaseManager.instance = null;
        AppContext.data.load(context);
    }

    static void drain() throws Exception {
        for (int i = 0; i < 4; i++) {
            ((ExecutorService) AppContext.executors.executor).submit(() -> { }).get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }
}
