package results;

import android.app.Activity;
import android.content.Intent;

import callback.ActivityResultListener;

/**
 * Starts a screen for a result. The result comes back to the activity's onActivityResult under
 * this handle's request code and goes on to the handle's callback (see BaseActivity.H).
 */
public final class ScreenHandle<I> {

    public final Activity activity;
    public final int requestCode;
    public final ActivityResultListener callback;

    public ScreenHandle(Activity activity, int requestCode, ActivityResultListener callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /** The options are not used. */
    public void launch(I input, Object options) {
        activity.startActivityForResult((Intent) input, requestCode);
    }
}
