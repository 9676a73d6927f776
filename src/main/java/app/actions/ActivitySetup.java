package app.actions;

import android.app.Activity;
import android.view.WindowManager;

/** Common window setup of the form screens: the soft keyboard stays hidden when they open. */
public class ActivitySetup {

    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
