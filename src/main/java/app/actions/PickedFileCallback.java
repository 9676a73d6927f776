package app.actions;

import android.app.Activity;
import android.net.Uri;

import callback.ActivityResult;
import callback.ActivityResultListener;

/**
 * Receives the file a screen picked or created (uri and name); type is the kind of export written
 * to it (3: not opened afterwards).
 */
public class PickedFileCallback implements ActivityResultListener {

    public final Activity activity;
    public Uri uri;
    public String fileName;
    public int type;

    public PickedFileCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object value) {
        ActivityResult result = (ActivityResult) value;
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            return;
        }
        uri = result.data.getData();
        fileName = uri != null ? uri.getLastPathSegment() : null;
    }
}
