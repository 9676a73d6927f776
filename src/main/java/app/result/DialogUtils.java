package app.result;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import it.sephiroth.android.library.xtooltip.Tooltip;

import app.actions.AppUtils;

/**
 * Messages to the user: a bar over the top of the screen for a given time, toasts, and tips
 * pointing at a view.
 */
public class DialogUtils {

    protected DialogUtils() {
    }

    /** Shows the text in a bar over the screen for ms milliseconds (a toast without a screen). */
    public static void showMessage(Context context, CharSequence text, long ms) {
        View content = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        if (!(content instanceof FrameLayout)) {
            showToast(context, text, ms);
            return;
        }
        final FrameLayout frame = (FrameLayout) content;
        final TextView bar = new TextView(context);
        bar.setText(text);
        bar.setBackgroundColor(AppUtils.accentColor);
        bar.setTextColor(AppUtils.accentTextColor);
        int padding = Math.max(AppUtils.cellPadding, 8);
        bar.setPadding(padding, padding, padding, padding);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.removeView(bar);
            }
        });
        frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.removeView(bar);
            }
        }, ms);
    }

    public static void showToast(Context context, CharSequence text, long ms) {
        Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A tip on the anchor view (the tooltip library): it fades out after 5 s, or goes with the anchor. */
    public static void showAnchored(Activity activity, View anchor, CharSequence text) {
        if (anchor == null || anchor.getWindowToken() == null) {
            showMessage(activity, text, 5000L);
            return;
        }
        new Tooltip(activity, text, 5000L).show(anchor);
    }

    /** A date picker for the year of a field (its year button); the year picked is written into the field. */
    public static void pickYear(Activity activity, final TextView field) {
        int year = AppUtils.textToInt(field);
        new DatePickerDialog(activity, (view, y, month, day) -> field.setText(String.valueOf(y)),
                year > 0 ? year : 2000, 0, 1).show();
    }

    /** The notes of a form in a larger editor (its notes button); OK writes them back into the field. */
    public static void editNotes(Activity activity, final TextView field) {
        final EditText editor = new EditText(activity);
        editor.setText(field.getText());
        editor.setMinLines(6);
        new AlertDialog.Builder(activity).setTitle(it.dv.pocket.engine.R.string.notes).setView(editor)
                .setPositiveButton(it.dv.pocket.engine.R.string.ok, (d, which) -> field.setText(editor.getText()))
                .setNegativeButton(it.dv.pocket.engine.R.string.cancel, null).show();
    }

    /** Marks a text field as wrong with the message; other views get a tip. */
    public static void showFieldError(Activity activity, View field, CharSequence text) {
        if (field instanceof TextView) {
            ((TextView) field).setError(text);
            field.requestFocus();
        } else {
            showAnchored(activity, field, text);
        }
    }
}
