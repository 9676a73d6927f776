package requests;

import android.app.Activity;

/** Asks for permissions at run time; the answer comes to the screen's onRequestPermissionsResult. */
public final class PermissionRequest {

    private PermissionRequest() {
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
