package permissions;

import android.content.Context;
import android.os.Process;

/** Whether the app holds a permission: 0 (PERMISSION_GRANTED) or -1. */
public final class PermissionCheck {

    private PermissionCheck() {
    }

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
