// Stand-in for PieDataSet of the MPAndroidChart pie chart, which is not served on Maven Central.
// Written from this app's callers only.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie with their look: the colours (used in turn), the value text size in px, the
 * selection shift in px (kept; this chart does not select).
 */
public class PieDataSet {

    public final List<PieEntry> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>();
    public float valueTextSize = 30f;
    public float selectionShift;
    public float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the gap between slices, in degrees. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }
}
