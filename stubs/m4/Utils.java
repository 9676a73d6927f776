// Stand-in for Utils of the MPAndroidChart pie chart (package as this app's code writes it),
// which is not served on Maven Central. Written from this app's callers only.
package m4;

import android.content.res.Resources;

public class Utils {

    /** Converts dp to px with the screen density. */
    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
