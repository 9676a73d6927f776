package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.actions.ConfigItem;
import app.dispatch.ScreenActionRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Chooses the fields of a settings item (its names, each shown when its flag is 1). OK stores the
 * item (ScreenActionRunnable kind 9) and closes with RESULT_OK (UiTaskRunnable kind 15).
 */
public class MascheraDialogPropertyChooser extends BaseActivity {
    /** The item handed over by show. */
    private static ConfigItem shown;
    public ConfigItem item;

    public static void show(Activity host, int helpRes, int titleRes, ConfigItem item) {
        shown = item;
        host.startActivity(new Intent(host, MascheraDialogPropertyChooser.class)
                .putExtra("help", helpRes).putExtra("title", titleRes));
    }

    /** As show, for a result through the handle: RESULT_OK once the flags are stored. */
    public static void show(Activity host, ScreenHandle<Intent> handle, int helpRes, int titleRes, ConfigItem item) {
        shown = item;
        handle.launch(new Intent(host, MascheraDialogPropertyChooser.class)
                .putExtra("help", helpRes).putExtra("title", titleRes), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = shown;
        helpRes = getIntent().getIntExtra("help", 0);
        setTitle(getIntent().getIntExtra("title", R.string.app_name));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < item.names.length && i < item.flags.length; i++) {
            final int field = i;
            CheckBox check = new CheckBox(this);
            check.setText(item.names[i]);
            check.setChecked(item.flags[i] == 1);
            check.setOnCheckedChangeListener((button, checked) -> item.flags[field] = checked ? 1 : 0);
            layout.addView(check);
        }
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> AppContext.executors.executor.execute(new ScreenActionRunnable(this)));
        layout.addView(ok);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }
}
