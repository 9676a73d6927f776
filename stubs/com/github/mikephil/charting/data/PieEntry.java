// Stand-in for PieEntry of the MPAndroidChart pie chart, which is not served on Maven Central.
// Written from this app's callers only.
package com.github.mikephil.charting.data;

/** One slice: its value and its label. */
public class PieEntry {

    public final float value;
    public final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
