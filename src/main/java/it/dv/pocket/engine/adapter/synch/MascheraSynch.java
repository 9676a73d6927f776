package it.dv.pocket.engine.adapter.synch;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import app.dispatch.ScreenActionRunnable;
import app.dispatch.DispatchRunnable;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.synch.data.SynchItem;
import app.synch.list.SynchAdapter;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * Synchronisation with another device: the received items are listed; a tapped item is taken in
 * and leaves the list. When none is left the collection is reopened and the screen closes.
 * The Wi-Fi transfer from the other device is not part of this build: the copy it hands over is
 * the file temp.db in the databases folder.
 */
public class MascheraSynch extends BaseActivity implements Runnable {
    public ListView list;
    /** The received collection (temp.db), read by ScreenActionRunnable kind 4. */
    public PocketCollectionDatabase database;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SynchItem item = ((SynchAdapter) list.getAdapter()).items.get(position);
            AppContext.executors.executor.execute(() -> {
                item.apply();
                new ActionTask(this, item).run();
            });
        });
        setContentView(list);
        progressDialog = ProgressDialog.show(this, null, getString(R.string.synchronization_title));
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }

    /** Shows the list again after an item was taken in. */
    @Override
    public void run() {
        SynchAdapter adapter = (SynchAdapter) list.getAdapter();
        adapter.notifyDataSetChanged();
        if (adapter.items.isEmpty()) {
            AppContext.executors.executor.execute(new DispatchRunnable(this));
        }
    }
}
