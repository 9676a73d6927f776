/*
 * Runs one of three steps, chosen by mode, and posts its UI part to the main-thread handler. Mode
 * 0 reads the log file, builds a plain-text send intent and, on the main thread, dismisses the
 * progress dialog and opens a chooser. Mode 1 packs four update flags from the config into a
 * dispatched runnable. Any other mode posts a ScreenActionRunnable for the screen.
 * SaveConfirmListener runs mode 2 once the settings are saved.
 */
package tasks;

import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import app.actions.AppUtils;
import app.dispatch.ScreenActionRunnable;
import app.dispatch.ArgumentDispatchRunnable;
import app.result.AppConfig;
import app.result.AppContext;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Background steps of the settings screen: 0 hands the debug log to a mail (or other sending)
 * app, 1 shows which updates are available, 2 closes the screen once the settings are saved.
 */
public class ConfigTask implements Runnable {
    private final MascheraConfig screen;
    private final int mode;

    public ConfigTask(MascheraConfig screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Stays empty when the file is missing or cannot be read, so the send still opens,
                // with an empty body.
                String log = "";
                try {
                    File file = new File(AppUtils.appDir + "debug.log");
                    if (file.exists()) {
                        log = new String(AppUtils.readBytes(new FileInputStream(file)), StandardCharsets.UTF_8);
                    }
                } catch (Exception e) {
                    AppUtils.logError("ConfigTask.sendDebug", e);
                }
                // Final so that the posted runnable can use it.
                final Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, AppContext.appName + " debug.log");
                send.putExtra(Intent.EXTRA_TEXT, log);
                // Dismissing the dialog and starting an activity are UI work, so they run on the
                // main looper and not on the calling thread.
                AppContext.globals.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        screen.progressDialog.dismiss();
                        screen.startActivity(Intent.createChooser(send, null));
                    }
                });
                break;
            }
            case 1: {
                AppConfig config = AppContext.config;
                // The flags keep the order app, codes, maps, ids.
                AppContext.globals.handler.post(new ArgumentDispatchRunnable(screen,
                        new boolean[]{config.updateApp, config.updateCodes, config.updateMaps, config.updateIds}));
                break;
            }
            // Covers mode 2 and every other value except 0 and 1.
            default:
                AppContext.globals.handler.post(new ScreenActionRunnable(screen));
        }
    }
}
