/*
 * Makes copies of a coin, one for each entry of its places list, in a country the user picks.
 * onCreate reads the coin from the intent, registers a result handle, lists the places through a
 * CloneHolder and fills a spinner with AppContext.data.nations. OK rebuilds source.snapshots from
 * the original and each entry's date, then queues an ArgumentDispatchRunnable with the selected
 * nation on the shared executor.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import adapter.CloneHolder;
import app.cloning.CoinSnapshot;
import app.dispatch.ArgumentDispatchRunnable;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.ActivityResultHandler;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Clone screen. It is started with the coin to clone under "moneta". OK makes one copy per place
 * in the country chosen (ArgumentDispatchRunnable kind 9) and returns that country (DispatchRunnable
 * code 8).
 */
public class MascheraClonazione extends BaseActivity {
    public Coin original;
    public CloneHolder cloneHolder;
    /**
     * Registered in onCreate, with an ActivityResultHandler on this activity receiving the answer.
     */
    public ScreenHandle<Intent> launcher;
    public Spinner nationSpinner;
    /** The copies to make, each with the original's own fields. */
    public final Source source = new Source();

    /**
     * Holds the copies built by the last OK press, public so code given this activity can read
     * them.
     */
    public static class Source {
        public final List<CoinSnapshot> snapshots = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        original = (Coin) getIntent().getSerializableExtra("moneta");
        launcher = registerForResult(null, new ActivityResultHandler(this));
        cloneHolder = new CloneHolder(this, original.positions);
        ListView places = new ListView(this);
        places.setAdapter(cloneHolder.adapter);
        nationSpinner = new Spinner(this);
        nationSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppContext.data.nations));
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // Cleared first, so pressing OK again does not pile copies from earlier presses onto
            // the list.
            source.snapshots.clear();
            for (int i = 0; i < Math.max(1, cloneHolder.items.size()); i++) {
                CoinSnapshot snapshot = new CoinSnapshot(original);
                // Every copy starts from the original's fields and then takes its date from the
                // matching place entry.
                snapshot.date = cloneHolder.items.get(i).date;
                source.snapshots.add(snapshot);
            }
            // The cast holds because the spinner adapter was built from the Nation list in
            // AppContext.data.nations.
            AppContext.executors.executor.execute(
                    new ArgumentDispatchRunnable(this, (Nation) nationSpinner.getSelectedItem()));
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nationSpinner);
        layout.addView(places, new LinearLayout.LayoutParams(-1, 0, 1));
        layout.addView(ok);
        setContentView(layout);
    }
}
