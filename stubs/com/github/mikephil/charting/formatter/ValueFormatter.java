// Stand-in for ValueFormatter of the MPAndroidChart pie chart, which is not served on Maven
// Central. Written from this app's callers only.
package com.github.mikephil.charting.formatter;

/** Turns a slice value into the text drawn on it; subclasses choose the format. */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
