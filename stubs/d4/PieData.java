// Stand-in for PieData of the MPAndroidChart pie chart (package as this app's code writes it),
// which is not served on Maven Central. Written from this app's callers only.
package d4;

import e4.ValueFormatter;

public class PieData {

    public final PieDataSet dataSet;
    public int valueTextColor = 0xFF000000;
    public ValueFormatter formatter = new ValueFormatter();

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Sets the colour of the value texts. */
    public void m(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
}
