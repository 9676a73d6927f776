/*
 * Renames a collection when OK is pressed. The typed name is checked with isFree, which
 * CreateCollectionListener also uses. If the collection is the one in use, its store is closed
 * first. The database file and its journal are then renamed in the app's database folder and the
 * DatabaseInfo record is updated. A collection in use is reopened under the new name and becomes
 * AppContext.currentDatabase again. Finally the presenter reloads its list.
 */
package tasks;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import app.actions.AppUtils;
import app.database.DatabaseManager;
import app.dispatch.ScreenActionRunnable;
import app.entities.DatabaseInfo;
import app.result.AppContext;
import app.storage.DataStore;
import collection.CollectionInfo;
import it.dv.pocket.engine.gui.MyEditText;
import presenters.ConfigPresenter;

/** OK of the rename dialog: the collection and its database file take the name typed. */
public class RenameCollectionListener implements DialogInterface.OnClickListener {
    private final ConfigPresenter presenter;
    private final MyEditText nameText;
    private final CollectionInfo info;

    public RenameCollectionListener(ConfigPresenter presenter, MyEditText nameText, CollectionInfo info) {
        this.presenter = presenter;
        this.nameText = nameText;
        this.info = info;
    }

    /** A name is free when it is not empty and no collection has it; otherwise the name field shows why. */
    static boolean isFree(ConfigPresenter presenter, MyEditText nameText, String name) {
        // An empty name is refused without any message.
        if (name.length() == 0) {
            return false;
        }
        // The check ignores case, so "coins" is taken when "Coins" exists.
        for (DatabaseInfo other : DatabaseManager.instance.database().list()) {
            if (other.name.equalsIgnoreCase(name)) {
                // The field is left on the presenter before ScreenActionRunnable is posted to run
                // on the main thread.
                presenter.view = nameText;
                AppContext.globals.handler.post(new ScreenActionRunnable(presenter));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = AppUtils.getText(nameText).trim();
        if (!isFree(presenter, nameText, name)) {
            return;
        }
        Context context = presenter.screen;
        // Only a collection with active == 1 is the open one that must be closed and reopened.
        boolean inUse = info.active == 1;
        if (inUse) {
            DataStore.instance.close();
        }
        File from = context.getDatabasePath(info.name + ".db");
        File to = context.getDatabasePath(name + ".db");
        // A failed rename is only logged; the record is still updated to the new name below.
        if (!from.renameTo(to)) {
            AppUtils.logError("RenameCollectionListener", new IllegalStateException(from + " -> " + to));
        }
        // The journal follows the same name + "-journal" pattern; its rename result is not
        // checked.
        new File(from.getPath() + "-journal").renameTo(new File(to.getPath() + "-journal"));
        info.name = name;
        DatabaseManager.instance.database().update(info);
        if (inUse) {
            // Reopened only after the record carries the new name.
            DatabaseManager.instance.open(AppContext.data, name + ".db");
            AppContext.currentDatabase = info;
            // The store's other names (AppContext.dataStore, database, repository) still hold the closed file.
            AppContext.data.reload(context);
        }
        presenter.load();
    }
}
