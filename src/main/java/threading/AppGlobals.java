package threading;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler that background tasks post their UI work to. */
public final class AppGlobals {

    public final Handler handler = new Handler(Looper.getMainLooper());
}
