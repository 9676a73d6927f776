package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.ScreenActionRunnable;
import app.maps.MapData;
import app.maps.MapItem;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * The stored maps, one row each with its regions; while none is stored the button that opens the
 * settings (to download them) shows the tip to download the maps first.
 */
public class MascheraMappa extends BaseActivity {
    public final List<MapItem> markers = new ArrayList<>();
    private ListView markerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.map_view_title);
        Button configButton = new Button(this);
        configButton.setId(R.id.btnConfigMap);
        configButton.setText(R.string.config_updates);
        configButton.setOnClickListener(v -> startActivity(new Intent(this, MascheraConfig.class)));
        markerList = new ListView(this);
        markerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, markers));
        // Opened for a map code (pick): a map's row lists its regions, the one tapped is the answer "codice".
        if (getIntent().hasExtra("codice"))
            markerList.setOnItemClickListener((parent, view, position, id) -> {
                List<String> codes = markers.get(position).map.info.regionCodes;
                new AlertDialog.Builder(this).setItems(codes.toArray(new String[0]), (d, which) -> {
                    setResult(RESULT_OK, new Intent().putExtra("codice", codes.get(which)));
                    finish();
                }).show();
            });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(configButton);
        layout.addView(markerList);
        setContentView(layout);
        // The maps are read under a dialog that closes once each map is listed (on the main thread).
        Dialog loading = new AlertDialog.Builder(this).setMessage(R.string.map_view_title).show();
        AppContext.executors.executor.execute(() -> {
            List<MapData> maps = MapData.stored();
            if (maps.isEmpty()) {
                loading.dismiss();
                // The tip to download the maps (ScreenActionRunnable kind 13: no map in use).
                new ScreenActionRunnable(this).run();
            }
            for (MapData map : maps) {
                MapItem item = new MapItem();
                item.map = map;
                item.dialog = loading;
                AppContext.globals.handler.post(new ActionTask(item, this));
            }
        });
    }

    /** Opens the maps to pick a map code (request 107), the current code given. */
    public static void pick(Activity host, ScreenHandle<Intent> handle, String code) {
        Bundle extras = new Bundle();
        extras.putString("codice", code);
        ActivityLauncher.start(MascheraMappa.class, extras, host, handle, 107);
    }

    /** Shows the maps again. */
    public void load() throws Exception {
        ((ArrayAdapter) markerList.getAdapter()).notifyDataSetChanged();
    }
}
