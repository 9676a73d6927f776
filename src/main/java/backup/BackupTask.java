package backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.actions.AppUtils;
import app.actions.DeferredAction;
import app.database.DatabaseManager;
import app.dispatch.UiTaskRunnable;
import app.entities.DatabaseInfo;
import app.result.AppContext;
import app.result.DialogUtils;
import app.storage.DataStore;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * The progress of a long copy of the collection (migration, restore): a dialog titled titleRes
 * with one bar per step, shown at once. Steps advance their bar with step().
 */
public class BackupTask implements Runnable {
    public final Dialog dialog;
    public final ProgressBar[] bars = new ProgressBar[4];

    private String fileName;
    private boolean[] parts;
    private BackupTarget target;
    private View progressBar;
    private ViewGroup tabButtons;
    private ActionBar actionBar;
    private MascheraConfig host;
    private boolean dirty;

    /**
     * A backup of the settings screen, written as a zip to the report folder. parts (checkboxes
     * 1-5): the collection in use, the other collections, the list of collections with the
     * catalogue, the files of the app folder, the debug log. dirty is the screen's unsaved state,
     * given back when the backup ends.
     */
    public BackupTask(String fileName, boolean[] parts, BackupTarget target, View progressBar, ViewGroup tabButtons,
                      ActionBar actionBar, MascheraConfig host, boolean dirty) {
        this.dialog = null;
        this.fileName = fileName;
        this.parts = parts;
        this.target = target;
        this.progressBar = progressBar;
        this.tabButtons = tabButtons;
        this.actionBar = actionBar;
        this.host = host;
        this.dirty = dirty;
    }

    @Override
    public void run() {
        boolean done = false;
        // Cloud services cannot be signed in to here (see BackupTarget): only local backups are written.
        if (target == null) {
            try (ZipOutputStream zip = new ZipOutputStream(AppUtils.createFile("application/zip", fileName + ".zip"))) {
                Context context = host.getApplicationContext();
                String inUse = AppContext.currentDatabase.name + ".db";
                DataStore.instance.close();
                for (DatabaseInfo info : DatabaseManager.instance.database().list()) {
                    String name = info.name + ".db";
                    if (name.equals(inUse) ? parts[0] : parts[1]) {
                        add(zip, name, context.getDatabasePath(name));
                    }
                }
                if (parts[2]) {
                    DatabaseManager.instance.close();
                    add(zip, "databases.db", context.getDatabasePath("databases.db"));
                }
                File[] files = new File(AppUtils.appDir).listFiles();
                for (File file : files != null ? files : new File[0]) {
                    if (file.isFile() && (file.getName().equals("debug.log") ? parts[4] : parts[3])) {
                        add(zip, file.getName(), file);
                    }
                }
                done = true;
            } catch (Exception e) {
                AppUtils.logError("BackupTask.backup", e);
            }
        }
        final int message = target != null ? R.string.config_not_signed_in : done ? R.string.config_backup_done : R.string.config_backup_error;
        AppContext.globals.handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AppUtils.setEnabled(tabButtons, true);
                actionBar.setButtonsEnabled(true);
                AppUtils.setEnabled((ViewGroup) progressBar.getParent(), true);
                host.updateSaveButtons(dirty);
                DialogUtils.showMessage(host, host.getString(message, fileName + ".zip"), 5000L);
            }
        });
    }

    private static void add(ZipOutputStream zip, String name, File file) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, zip);
        }
        zip.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Puts back the files of a backup zip: databases (".db") in the app's database folder, the
     * other files in the app folder; then the collection is read again. Ends with the "restore
     * completed" message, or the "restore failed" one.
     */
    public static void restore(final MascheraConfig screen, final Uri uri) {
        final BackupTask task = new BackupTask(screen, R.string.config_backup);
        AppContext.executors.executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try (ZipInputStream zip = new ZipInputStream(screen.getContentResolver().openInputStream(uri))) {
                    DataStore.instance.close();
                    DatabaseManager.instance.close();
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        String name = new File(entry.getName()).getName();
                        File file = name.endsWith(".db") ? screen.getDatabasePath(name) : new File(AppUtils.appDir, name);
                        new File(file.getPath() + "-journal").delete();
                        try (OutputStream out = new FileOutputStream(file)) {
                            copy(zip, out);
                        }
                    }
                    DatabaseInfo active = DatabaseManager.instance.database().getActive();
                    DatabaseManager.instance.open(AppContext.data, active.name + ".db");
                    AppContext.currentDatabase = active;
                    AppContext.data.reload(screen);
                    done = true;
                } catch (Exception e) {
                    AppUtils.logError("BackupTask.restore", e);
                }
                AppContext.globals.handler.post(new DeferredAction(task, done, screen));
                if (!done) {
                    AppContext.globals.handler.post(new UiTaskRunnable(screen));
                }
            }
        });
    }

    public BackupTask(Activity activity, int titleRes) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            layout.addView(bars[i]);
        }
        dialog = new AlertDialog.Builder(activity).setTitle(titleRes).setView(layout).setCancelable(false).show();
    }

    /** One more step done on the bar; callable from any thread. */
    public static void step(ProgressBar bar) {
        bar.incrementProgressBy(1);
    }
}
