/*
 * Keeps the shared static screenOn flag in step with screen-off and screen-on broadcasts. Any
 * other action leaves it unchanged, and it starts as true before any broadcast arrives.
 */
package app.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Follows the screen being switched on and off (ACTION_SCREEN_ON / ACTION_SCREEN_OFF). */
public class ScreenReceiver extends BroadcastReceiver {

    public static boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        }
    }
}
