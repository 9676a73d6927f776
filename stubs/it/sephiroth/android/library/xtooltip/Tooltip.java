/*
 * Stands in for the Tooltip of the xtooltip library (it.sephiroth.android.library.xtooltip), which is
 * not served on Maven Central: a text popup above an anchor view that follows the anchor, fades out
 * after its show duration or when tapped, and goes at once when the anchor leaves its window. The
 * one-letter members are the names the app.tooltip classes use.
 */
package it.sephiroth.android.library.xtooltip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.tooltip.AnchorDetachedAction;
import app.tooltip.AnimationEndAction;
import app.tooltip.AnimationEndListener;
import app.tooltip.AttachStateListener;
import app.tooltip.AttachedAction;
import app.tooltip.DetachedAction;
import app.tooltip.PreDrawListener;

public final class Tooltip {
    private final Context context;
    private final CharSequence text;
    private PopupWindow popup;
    private AttachStateListener anchorListener;
    private int x;
    private int y;

    public final Handler i = new Handler(Looper.getMainLooper());
    /** The anchor view. */
    public WeakReference<View> H;
    /** The text view, while shown. */
    public View j;
    /** Shown: the popup is up. */
    public boolean b;
    /** Visible: shown and not fading out to its end. */
    public boolean d;
    /** There is an anchor to follow. */
    public boolean z;
    /** Stop following when the anchor's tree observer is no longer alive. */
    public boolean A = true;
    /** Milliseconds shown before fading out; 0 keeps it until dismissed. */
    public long p;
    /** Fade-in, started when the text view is attached. */
    public ValueAnimator v;
    /** Anchor location on screen now, and at the previous draw (null before the first). */
    public final int[] P = new int[2];
    public int[] O;
    /** Fades out. */
    public final Runnable K = this::hide;
    /** Activates: from then on a tap on the text fades it out. */
    public final Runnable L = () -> {
        if (j != null) {
            j.setOnClickListener(view -> hide());
        }
    };
    public final ViewTreeObserver.OnPreDrawListener M = new PreDrawListener(this);

    public Tooltip(Context context, CharSequence text, long showDuration) {
        this.context = context;
        this.text = text;
        this.p = showDuration;
    }

    /** Shows the text centred above the anchor. */
    public void show(View anchor) {
        if (b) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0303030);
        view.setPadding(16, 8, 16, 8);
        view.setAlpha(0f);
        AttachStateListener viewListener = new AttachStateListener();
        viewListener.onAttached = new AttachedAction(this);
        viewListener.onDetached = new DetachedAction(this);
        view.addOnAttachStateChangeListener(viewListener);
        v = ValueAnimator.ofFloat(0f, 1f);
        v.addUpdateListener(animation -> view.setAlpha((float) animation.getAnimatedValue()));

        anchorListener = new AttachStateListener();
        anchorListener.onDetached = new AnchorDetachedAction(this);
        anchor.addOnAttachStateChangeListener(anchorListener);
        anchor.getViewTreeObserver().addOnPreDrawListener(M);
        H = new WeakReference<>(anchor);
        z = true;
        O = null;

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        x = location[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2;
        y = location[1] - view.getMeasuredHeight();
        j = view;
        b = true;
        d = true;
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /** Fades out, then dismisses. */
    public void hide() {
        if (!d || j == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setFillAfter(true);
        AnimationEndListener listener = new AnimationEndListener();
        listener.onEnd = new AnimationEndAction(this);
        fade.setAnimationListener(listener);
        j.startAnimation(fade);
    }

    /** Dismisses at once. */
    public void a() {
        if (!b) {
            return;
        }
        b = false;
        d = false;
        e();
        View anchor = H.get();
        if (anchor != null) {
            anchor.removeOnAttachStateChangeListener(anchorListener);
            anchor.getViewTreeObserver().removeOnPreDrawListener(M);
        }
        popup.dismiss();
        j = null;
    }

    /** Drops the pending fade-out and activation. */
    public void e() {
        i.removeCallbacks(K);
        i.removeCallbacks(L);
    }

    /** Moves the popup by the anchor's move. */
    public void d(int dx, int dy) {
        x += dx;
        y += dy;
        popup.update(x, y, -1, -1);
    }
}
