package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.ActionDispatcher2;
import app.maps.MapItem;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/** The map with its markers; the markers are listed under it. */
public class MascheraMappa extends BaseActivity {
    public final List<MapItem> markers = new ArrayList<>();
    private ListView markerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button configButton = new Button(this);
        configButton.setId(R.id.btnConfigMap);
        configButton.setText(R.string.add);
        // A marker is placed from a dialog, which closes once the marker is stored.
        configButton.setOnClickListener(v -> {
            MapItem item = new MapItem();
            item.dialog = new AlertDialog.Builder(this).setMessage(R.string.add).show();
            ((ThreadPoolExecutor) AppContext.executors.executor).execute(new ActionTask(item, this));
        });
        markerList = new ListView(this);
        markerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, markers));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(configButton);
        layout.addView(markerList);
        setContentView(layout);
        // Shows the tip to download the maps when none is there yet.
        ((ThreadPoolExecutor) AppContext.executors.executor).execute(new ActionDispatcher2(this));
    }

    /** Shows the markers again. */
    public void load() throws Exception {
        ((ArrayAdapter) markerList.getAdapter()).notifyDataSetChanged();
    }
}
