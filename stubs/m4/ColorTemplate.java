// Stand-in for ColorTemplate of the MPAndroidChart pie chart (package as this app's code writes
// it), which is not served on Maven Central. Written from this app's callers only.
package m4;

public class ColorTemplate {

    /** A palette of distinct slice colours. */
    public static final int[] e = {0xFFC12552, 0xFFFF6600, 0xFFF5C700, 0xFF6A961F, 0xFFB36435};
}
