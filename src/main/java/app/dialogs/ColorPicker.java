/*
 * Builds, but does not show, an AlertDialog with a preview strip over three seek bars: hue from 0
 * to 360, and saturation and brightness from 0 to 100. The bars start from the given colour
 * converted to HSV. Every bar change rebuilds hsv from all three bars and repaints the preview.
 * The OK button's DialogClickListener receives this picker, and cancel only closes the dialog.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.actions.DialogClickListener;

/**
 * Colour dialog: hue, saturation and brightness bars over a preview. OK hands the chosen colour
 * to the listener (DialogClickListener kind 1); cancel leaves it untold.
 */
public class ColorPicker implements SeekBar.OnSeekBarChangeListener {

    public interface ColorListener {
        void onColorSelected(int color);
    }

    public final ColorListener listener;
    /**
     * Holds hue in degrees, then saturation and brightness as fractions from 0 to 1.
     */
    public final float[] hsv = new float[3];
    public final AlertDialog dialog;

    private final View preview;
    private final SeekBar hue;
    private final SeekBar saturation;
    private final SeekBar brightness;

    // The fourth argument is true for material colours and false elsewhere; the dialog is the same.
    public ColorPicker(Activity activity, int color, ColorListener listener, boolean material, String title) {
        this.listener = listener;
        // For example, opaque red gives {0, 1, 1}, so the bars start at 0, 100 and 100. HSVToColor
        // always returns an opaque colour, so any alpha in the input is lost.
        Color.colorToHSV(color, hsv);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        preview = new View(activity);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // Bars are created in this order, and saturation and brightness stay null until their own
        // addBar call returns.
        hue = addBar(activity, content, 360, Math.round(hsv[0]));
        saturation = addBar(activity, content, 100, Math.round(hsv[1] * 100));
        brightness = addBar(activity, content, 100, Math.round(hsv[2] * 100));
        preview.setBackgroundColor(Color.HSVToColor(hsv));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, null);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        dialog = builder.create();
    }

    private SeekBar addBar(Activity activity, LinearLayout content, int max, int value) {
        SeekBar bar = new SeekBar(activity);
        bar.setMax(max);
        // Progress is set before the listener is attached, so onProgressChanged cannot run while
        // later bars are still null.
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
        content.addView(bar);
        return bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        hsv[0] = hue.getProgress();
        // Progress 50 becomes 0.5f. Integer steps limit saturation and brightness to hundredths.
        hsv[1] = saturation.getProgress() / 100f;
        hsv[2] = brightness.getProgress() / 100f;
        preview.setBackgroundColor(Color.HSVToColor(hsv));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
