package tasks;

import android.content.DialogInterface;

import app.result.ActionTask;
import app.result.AppContext;
import collection.CollectionInfo;
import presenters.ConfigPresenter;

/** Yes of the open-collection confirmation: that collection is read and becomes the one in use. */
public class SwitchCollectionListener implements DialogInterface.OnClickListener {
    private final ConfigPresenter presenter;
    private final CollectionInfo info;

    public SwitchCollectionListener(ConfigPresenter presenter, CollectionInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppContext.executors.executor.execute(new ActionTask(presenter, info));
    }
}
