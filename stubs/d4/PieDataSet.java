// Stand-in for PieDataSet of the MPAndroidChart pie chart (package as this app's code writes it),
// which is not served on Maven Central. Written from this app's callers only.
package d4;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie with their look: a colours (used in turn), m value text size in px, u
 * selection shift in px (kept; this chart does not select).
 */
public class PieDataSet {

    public final List<PieEntry> entries;
    public final String label;
    public List<Integer> a = new ArrayList<>();
    public float m = 30f;
    public float u;
    public float sliceSpace;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the gap between slices, in degrees. */
    public void c1(float space) {
        sliceSpace = space;
    }
}
