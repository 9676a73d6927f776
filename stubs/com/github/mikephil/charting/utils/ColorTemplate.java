// Stand-in for ColorTemplate of the MPAndroidChart pie chart, which is not served on Maven
// Central. Written from this app's callers only.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** A palette of distinct slice colours. */
    public static final int[] COLORFUL_COLORS = {0xFFC12552, 0xFFFF6600, 0xFFF5C700, 0xFF6A961F, 0xFFB36435};
}
