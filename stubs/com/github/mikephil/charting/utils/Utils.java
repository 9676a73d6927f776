// Stand-in for Utils of the MPAndroidChart pie chart, which is not served on Maven Central.
// Written from this app's callers only.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {

    /** Converts dp to px with the screen density. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
