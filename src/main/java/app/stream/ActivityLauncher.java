package app.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.result.BaseActivity;
import results.ScreenHandle;

/** Starts screens with their extras. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    private static Intent intent(Activity activity, Class<?> screen, Bundle extras) {
        Intent intent = new Intent(activity, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static void start(Class<?> screen, Bundle extras, Activity activity) {
        activity.startActivity(intent(activity, screen, extras));
    }

    /**
     * Starts the screen for a result through the handle. The request code is recorded on the
     * activity first, so the handle's callback can tell which request the result answers.
     */
    public static void start(Class<?> screen, Bundle extras, Activity activity, ScreenHandle<Intent> handle, int requestCode) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).requestCode = requestCode;
        }
        handle.launch(intent(activity, screen, extras), null);
    }
}
