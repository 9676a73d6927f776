// Stand-in for PieEntry of the MPAndroidChart pie chart (package as this app's code writes it),
// which is not served on Maven Central. Written from this app's callers only.
package d4;

/** One slice: its value and its label. */
public class PieEntry {

    public final float value;
    public final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
