package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import it.dv.pocket.engine.R;

/**
 * The first screen: DispatchRunnable code 20 loads the collection off the main thread, then
 * UiTaskRunnable kind 25 opens the desktop and closes this screen.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        setContentView(title);
        AppContext.executors.executor.execute(new DispatchRunnable(this));
    }
}
