/*
 * A ruler screen: the Ruler view reports to this activity as its RulerListener. A wheel from 0 to
 * 100 sets the ruler's zoom, and save and reset buttons both go through the same click handler.
 * onCreate reads the stored calibration: with none, or with "0", it posts ScreenActionRunnable to
 * the save button. Otherwise it puts the stored value on the wheel and the ruler's zoom. In both
 * cases it posts DispatchRunnable to the ruler view. Each button click runs
 * ArgumentDispatchRunnable on the executor with the clicked view.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.CollectionSettings;
import app.dispatch.ScreenActionRunnable;
import app.dispatch.DispatchRunnable;
import app.dispatch.ArgumentDispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import components.RulerListener;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.wheel.Wheel;

/**
 * The ruler. The wheel sets its calibration, stored by the save button (the reset button stores
 * "0") through ArgumentDispatchRunnable kind 23; until then ScreenActionRunnable kind 25 asks for it.
 */
public class MascheraMisurazioni extends BaseActivity implements RulerListener, View.OnClickListener {
    public Ruler measureView;
    public TextView resultText;
    public Wheel input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ruler_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        resultText = new TextView(this);
        layout.addView(resultText);
        measureView = new Ruler(this, null);
        measureView.setListener(this);
        // Height 0 with weight 1 lets the ruler take the height the other views leave.
        layout.addView(measureView, new LinearLayout.LayoutParams(-1, 0, 1));
        input = new Wheel(this);
        input.setMaxValue(100);
        layout.addView(input);
        Button save = new Button(this);
        // The save button carries an id so it can be found and told apart from reset, which has
        // none.
        save.setId(R.id.btnRegistra);
        save.setText(R.string.save);
        Button reset = new Button(this);
        reset.setText(R.string.reset);
        for (Button button : new Button[]{save, reset}) {
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);
        String calibration = CollectionSettings.get("CALIBRAZIONE");
        // A missing value and "0" both count as no calibration.
        if (calibration == null || calibration.equals("0")) {
            // Posting to the button runs the runnable after the layout is attached.
            save.post(new ScreenActionRunnable(this));
        } else {
            // The stored value must be integer text, or parseInt throws.
            input.setValue(Integer.parseInt(calibration));
            // The zoom is read back from the wheel, so it is the wheel's own value.
            measureView.setZoom(input.getValue());
        }
        // Posted to the ruler so it runs after the ruler is attached.
        measureView.post(new DispatchRunnable(this));
    }

    @Override
    public void onClick(View view) {
        // Passing the clicked view lets the runnable tell save from reset.
        AppContext.executors.executor.execute(new ArgumentDispatchRunnable(this, view));
    }
}
