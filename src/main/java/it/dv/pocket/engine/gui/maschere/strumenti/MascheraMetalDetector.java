package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.concurrent.ThreadPoolExecutor;

import app.actions.GraphConfig;
import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;

/** The metal detector's sound and vibration switches, stored by DispatchRunnable code 26. */
public class MascheraMetalDetector extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public MyCheckButton soundToggle, vibrationToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.metal_detector_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Stored as "<sound>#<vibration>", each "1" or "0".
        String config = GraphConfig.get("METAL_DETECTOR");
        soundToggle = new MyCheckButton(this);
        soundToggle.setText(R.string.sound);
        soundToggle.setChecked(config == null || config.startsWith("1"));
        vibrationToggle = new MyCheckButton(this);
        vibrationToggle.setText(R.string.vibration);
        vibrationToggle.setChecked(config == null || config.endsWith("1"));
        for (MyCheckButton toggle : new MyCheckButton[]{soundToggle, vibrationToggle}) {
            toggle.setOnCheckedChangeListener(this);
            layout.addView(toggle);
        }
        setContentView(layout);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        ((ThreadPoolExecutor) AppContext.executors.executor).execute(new DispatchRunnable(this));
    }
}
