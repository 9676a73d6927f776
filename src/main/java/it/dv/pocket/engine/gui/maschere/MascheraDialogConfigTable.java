package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.actions.ConfigItem;
import app.actions.CollectionSettings;
import app.dispatch.UiTaskRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Chooses the columns of a table, stored under the key given to start (each column shown when
 * its flag is 1); a table not set up yet starts from the columns of the item table. OK stores
 * them (UiTaskRunnable kind 13), then ScreenActionRunnable kind 8 saves the settings and closes with
 * RESULT_OK.
 */
public class MascheraDialogConfigTable extends BaseActivity {
    public ConfigItem tableConfig;

    public static void start(BaseActivity host, ScreenHandle<Intent> launcher, String key, int requestCode) {
        host.requestCode = requestCode;
        launcher.launch(new Intent(host, MascheraDialogConfigTable.class).putExtra("key", key), null);
    }

    /** The columns stored under key, those of the item table when none are. */
    public static ConfigItem load(String key) {
        ConfigItem defaults = new ConfigItem(key);
        defaults.headers = CollectionSettings.mainConfig.headers;
        defaults.flags = CollectionSettings.mainConfig.flags.clone();
        return ConfigItem.load(key, defaults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.config_table_title);
        tableConfig = load(getIntent().getStringExtra("key"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < tableConfig.headers.length && i < tableConfig.flags.length; i++) {
            final int column = i;
            CheckBox check = new CheckBox(this);
            check.setText(tableConfig.headers[i]);
            check.setChecked(tableConfig.flags[i] == 1);
            check.setOnCheckedChangeListener((button, checked) -> tableConfig.flags[column] = checked ? 1 : 0);
            layout.addView(check);
        }
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> AppContext.executors.executor.execute(new UiTaskRunnable(this)));
        layout.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
