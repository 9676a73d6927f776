package app.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.actions.AppUtils;
import app.model.CardItem;
import app.model.Coin;
import app.model.CollectionItem;
import app.migration.MigrationReport;
import app.result.ActionTask;
import app.result.AppContext;
import app.storage.DataStore;
import app.stream.CallbackDispatcher;
import backup.BackupTask;
import callback.ActivityResult;
import document.DocumentNode;
import document.TreeDocument;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Migrates the folder of an old installation picked on the desktop or in the settings into the collection in use:
 * Documents (country files), Covers (wanted-list pictures), Flags and Pictures (pictures of items,
 * sets and albums). Old pictures and notes are named after the item id ("12.jpg", "12.txt"), set
 * pictures after the set code, album pictures "BOOK_<id>.jpg". The errors are listed at the end.
 */
public final class MigrationTask implements Runnable {
    /** The desktop, or the settings screen (which shows the end through ActionTask kind 9). */
    public final Activity screen;
    public final BackupTask task;
    public final ActivityResult result;

    public MigrationTask(Activity screen, BackupTask task, ActivityResult result) {
        this.screen = screen;
        this.task = task;
        this.result = result;
    }

    private static void put(Map<String, List<Long>> map, long id) {
        map.put(String.valueOf(id), new ArrayList<>(Collections.singletonList(id)));
    }

    @Override
    public void run() {
        MigrationReport report = new MigrationReport();
        report.progress.dialog = task.dialog;
        report.progress.documentsBar = task.bars[0];
        report.progress.coversBar = task.bars[1];
        report.progress.flagsBar = task.bars[2];
        report.progress.picturesBar = task.bars[3];
        try {
            Uri tree = result.data.getData();
            screen.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            TreeDocument root = TreeDocument.fromTree(screen, tree);
            report.nations = AppContext.data.nations;
            // An item that has a picture gets it replaced; one without gets a new picture.
            for (Coin coin : AppContext.data.coins) {
                if (coin.pictureId != null) report.pictureIds.put(String.valueOf(coin.id), coin.pictureId);
                else put(report.itemPictures, coin.id);
            }
            for (Coin coin : AppContext.data.wantedList) put(report.coverPictures, coin.id);
            for (CardItem card : AppContext.data.cards) {
                CollectionItem set = new CollectionItem();
                set.ownerId = card.id;
                set.name = card.name;
                report.sets.put(card.code.toLowerCase(), set);
            }
            report.books = DataStore.database.tabDao().getAll();

            CallbackDispatcher migration = new CallbackDispatcher(report);
            DocumentNode folder = root.findFile("Documents");
            if (folder != null) migration.migrateDocuments(folder);
            folder = root.findFile("Covers");
            if (folder != null) migration.migrateCovers(folder.listFiles());
            migration.migrateFlags(root);
            folder = root.findFile("Pictures");
            if (folder != null) migration.migratePictures(folder);
            AppContext.data.reload(screen);
        } catch (Exception e) {
            AppUtils.logError("MigrationTask.run", e);
            report.errors.add(String.valueOf(e.getMessage()));
        }
        if (screen instanceof MascheraConfig) {
            AppContext.globals.handler.post(new ActionTask((MascheraConfig) screen, report));
            return;
        }
        AppContext.globals.handler.post(() -> {
            task.dialog.cancel();
            if (!report.errors.isEmpty()) {
                new AlertDialog.Builder(screen).setTitle(R.string.migration_errors)
                        .setMessage(String.join("\n", report.errors)).setPositiveButton(R.string.ok, null).show();
            }
        });
    }
}
