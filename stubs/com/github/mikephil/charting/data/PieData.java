// Stand-in for PieData of the MPAndroidChart pie chart, which is not served on Maven Central.
// Written from this app's callers only.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieData {

    public final PieDataSet dataSet;
    public int valueTextColor = 0xFF000000;
    public ValueFormatter formatter = new ValueFormatter();

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Sets the colour of the value texts. */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }
}
