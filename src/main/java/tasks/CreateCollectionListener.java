/*
 * Trims the typed name and checks it with RenameCollectionListener.isFree, which shows the reason
 * for a taken name. It then records a DatabaseInfo for the name in the app database, opens and at
 * once closes the collection's "name.db" through DataStore, and reloads the presenter's list. An
 * empty or taken name returns before any of this.
 */
package tasks;

import android.content.DialogInterface;

import app.actions.AppUtils;
import app.database.DatabaseManager;
import app.entities.DatabaseInfo;
import app.storage.DataStore;
import it.dv.pocket.engine.gui.MyEditText;
import presenters.ConfigPresenter;

/** OK of the new-collection dialog: a new, empty collection database under the name typed. */
public class CreateCollectionListener implements DialogInterface.OnClickListener {
    private final ConfigPresenter presenter;
    private final MyEditText nameText;

    public CreateCollectionListener(ConfigPresenter presenter, MyEditText nameText) {
        this.presenter = presenter;
        this.nameText = nameText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = AppUtils.getText(nameText).trim();
        if (!RenameCollectionListener.isFree(presenter, nameText, name)) {
            return;
        }
        DatabaseInfo info = new DatabaseInfo();
        info.name = name;
        DatabaseManager.instance.database().insert(info);
        // Nothing is kept open afterwards.
        DataStore.openDatabase(presenter.screen, name + ".db").close();
        presenter.load();
    }
}
