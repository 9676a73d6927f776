package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.actions.CollectionSettings;
import app.dispatch.ArgumentDispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;

/**
 * The exchange settings line: ArgumentDispatchRunnable kind 21 stores it (a blank line removes it), then
 * UiTaskRunnable kind 29 shows the stored line again.
 */
public class MascheraExchange extends BaseActivity implements View.OnClickListener {
    private EditText line;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.exchange_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        line = new EditText(this);
        layout.addView(line);
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(this);
        layout.addView(save);
        setContentView(layout);
        refresh(false);
    }

    @Override
    public void onClick(View view) {
        AppContext.executors.executor.execute(new ArgumentDispatchRunnable(this, line.getText().toString()));
    }

    /** Shows the stored line; saved tells that it was just stored. */
    public void refresh(boolean saved) {
        String config = CollectionSettings.get("EXCHANGE_CONFIG");
        line.setText(config == null ? "" : config);
    }
}
