/*
 * Writes info-level messages to the Android log under the tag "Logger".
 */
package logging;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        Log.i("Logger", message);
    }
}
