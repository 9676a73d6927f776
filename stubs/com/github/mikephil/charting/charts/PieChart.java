// Stand-in for the PieChart of MPAndroidChart (com.github.mikephil.charting), which is not served
// on Maven Central. Written from this app's callers only: it draws the slices of its PieData with
// their values and labels, a hole with the centre text, and the legend unless it is turned off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

    /** Description text; empty draws none. */
    public static class Description {
        /**
         * Empty by default, so no description is drawn until text is set; MPAndroidChart's
         * Description starts with a default text.
         */
        public String text = "";
    }

    /** Legend switch. */
    public static class Legend {
        public boolean enabled = true;
    }

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Draws the chart again; this stand-in shows the final state at once. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    private int colorAt(int index) {
        List<Integer> colors = data.dataSet.colors;
        return colors == null || colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart shows its no-data text.
        if (data == null) {
            return;
        }
        List<PieEntry> entries = data.dataSet.entries;
        float textSize = data.dataSet.valueTextSize;
        float legendHeight = legend.enabled ? (textSize + 8) * entries.size() : 0;
        float size = Math.min(getWidth(), getHeight() - legendHeight) - 16;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = 8 + size / 2f;
        float radius = size / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0;
        for (PieEntry e : entries) {
            total += e.value;
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float start = 270f;
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = 360f * e.value / total;
            paint.setColor(colorAt(i));
            // The gap is taken in degrees of sweep and dropped for slices no wider than it;
            // MPAndroidChart's slice space is in dp.
            float gap = sweep > data.dataSet.sliceSpace ? data.dataSet.sliceSpace : 0;
            canvas.drawArc(oval, start + gap / 2, sweep - gap, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            float tx = cx + (float) Math.cos(middle) * radius * 0.75f;
            float ty = cy + (float) Math.sin(middle) * radius * 0.75f;
            paint.setColor(data.valueTextColor);
            canvas.drawText(data.formatter.getFormattedValue(e.value), tx, ty, paint);
            if (e.label != null && e.label.length() > 0) {
                paint.setColor(entryLabelColor);
                canvas.drawText(e.label, tx, ty + textSize, paint);
            }
            start += sweep;
        }

        // The hole, with the centre text in it
        paint.setColor(Color.WHITE);
        // The hole is 40% of the radius with no transparent ring around it; MPAndroidChart's
        // defaults are 50% and 55%.
        canvas.drawCircle(cx, cy, radius * 0.4f, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(centerText.toString(), cx, cy + textSize / 3, paint);

        if (description.text.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - 8, cy + radius, paint);
        }
        if (legend.enabled) {
            paint.setTextAlign(Paint.Align.LEFT);
            float y = 16 + size;
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(colorAt(i));
                canvas.drawRect(8, y, 8 + textSize, y + textSize, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(entries.get(i).label), 16 + textSize, y + textSize, paint);
                y += textSize + 8;
            }
        }
    }
}
