package it.dv.pocket.engine.gui.maschere;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import app.result.AppContext;

/** Waits for the background thread and the main thread of the app to be idle. */
final class ConfigTestSupport {

    private ConfigTestSupport() {
    }

    static void drain() throws Exception {
        for (int i = 0; i < 4; i++) {
            ((ExecutorService) AppContext.executors.executor).submit(() -> { }).get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }
}
