/*
 * A metal detector that shows the strength of the magnetic field and alerts when it moves away
 * from the first reading. The sensor listener is registered in onResume and unregistered in
 * onPause, so readings arrive only while the screen is in front. The tone generator is created in
 * onCreate and released in onDestroy. Each reading updates the text and, past the threshold, beeps
 * or vibrates according to the two toggles. Each change to a toggle runs DispatchRunnable on the
 * executor.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.actions.CollectionSettings;
import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;

/**
 * The metal detector: the magnetic field's strength, and a beep and a vibration (each as switched,
 * stored by DispatchRunnable code 26) while it differs from the first reading by SIGNAL_CHANGE.
 */
public class MascheraMetalDetector extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SensorEventListener {
    /** Microtesla; the earth's field is about 25 to 65. */
    private static final float SIGNAL_CHANGE = 10;
    public MyCheckButton soundToggle, vibrationToggle;
    public TextView fieldText;
    /**
     * A field strength is never negative, so -1 means no reading yet and the first reading
     * replaces it.
     */
    private float baseline = -1;
    private ToneGenerator tone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.metal_detector_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Stored as "<sound>#<vibration>", each "1" or "0".
        String config = CollectionSettings.get("METAL_DETECTOR");
        soundToggle = new MyCheckButton(this);
        soundToggle.setText(R.string.sound);
        // With no stored value both toggles start checked. "1#0" gives sound on (starts with "1")
        // and vibration off (does not end with "1").
        soundToggle.setChecked(config == null || config.startsWith("1"));
        vibrationToggle = new MyCheckButton(this);
        vibrationToggle.setText(R.string.vibration);
        vibrationToggle.setChecked(config == null || config.endsWith("1"));
        for (MyCheckButton toggle : new MyCheckButton[]{soundToggle, vibrationToggle}) {
            toggle.setOnCheckedChangeListener(this);
            layout.addView(toggle);
        }
        fieldText = new TextView(this);
        fieldText.setTextSize(40);
        layout.addView(fieldText);
        setContentView(layout);
        // Volume 100 is ToneGenerator's maximum, on the notification stream.
        tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without a magnetic sensor nothing is registered and the text stays empty.
        Sensor magnetic = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetic != null)
            sensors.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        // Unregistering stops readings while the screen is not in front.
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the tone generator created in onCreate.
        tone.release();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // The field strength is the length of the x, y, z vector: readings 30, 0, 40 give 50 µT.
        float field = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        fieldText.setText(String.format(Locale.getDefault(), "%.0f µT", field));
        if (baseline < 0) {
            baseline = field;
        } else if (Math.abs(field - baseline) > SIGNAL_CHANGE) {
            if (soundToggle.checked)
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            if (vibrationToggle.checked)
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(150);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any toggle change stores the switches through DispatchRunnable.
        AppContext.executors.executor.execute(new DispatchRunnable(this));
    }
}
