/*
 * Stands in for the Tooltip of the xtooltip library (it.sephiroth.android.library.xtooltip), which is
 * not served on Maven Central: a text popup above an anchor view that follows the anchor, fades out
 * after its show duration or when tapped, and goes at once when the anchor leaves its window. The
 * app.tooltip classes use its members.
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

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The anchor view. */
    public WeakReference<View> anchorView;
    /** The text view, while shown. */
    public View popupView;
    /** Shown: the popup is up. */
    public boolean isShowing;
    /** Visible: shown and not fading out to its end. */
    public boolean isVisible;
    /** There is an anchor to follow. */
    public boolean hasAnchorView;
    /** Stop following when the anchor's tree observer is no longer alive. */
    public boolean followAnchor = true;
    /** Milliseconds shown before fading out; 0 keeps it until dismissed. */
    public long showDuration;
    /** Fade-in, started when the text view is attached. */
    public ValueAnimator animator;
    /** Anchor location on screen now, and at the previous draw (null before the first). */
    public final int[] newLocation = new int[2];
    public int[] oldLocation;
    /** Fades out. */
    public final Runnable hideRunnable = this::hide;
    /** Activates: from then on a tap on the text fades it out. */
    public final Runnable activateRunnable = () -> {
        if (popupView != null) {
            popupView.setOnClickListener(view -> hide());
        }
    };
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);

    public Tooltip(Context context, CharSequence text, long showDuration) {
        this.context = context;
        this.text = text;
        this.showDuration = showDuration;
    }

    /** Shows the text centred above the anchor. */
    public void show(View anchor) {
        if (isShowing) {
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
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> view.setAlpha((float) animation.getAnimatedValue()));

        anchorListener = new AttachStateListener();
        anchorListener.onDetached = new AnchorDetachedAction(this);
        anchor.addOnAttachStateChangeListener(anchorListener);
        anchor.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        anchorView = new WeakReference<>(anchor);
        hasAnchorView = true;
        oldLocation = null;

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        x = location[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2;
        y = location[1] - view.getMeasuredHeight();
        popupView = view;
        isShowing = true;
        isVisible = true;
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /** Fades out, then dismisses. */
    public void hide() {
        if (!isVisible || popupView == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setFillAfter(true);
        AnimationEndListener listener = new AnimationEndListener();
        listener.onEnd = new AnimationEndAction(this);
        fade.setAnimationListener(listener);
        popupView.startAnimation(fade);
    }

    /** Dismisses at once. */
    public void dismiss() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        isVisible = false;
        removeCallbacks();
        View anchor = anchorView.get();
        if (anchor != null) {
            anchor.removeOnAttachStateChangeListener(anchorListener);
            anchor.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        popup.dismiss();
        popupView = null;
    }

    /** Drops the pending fade-out and activation. */
    public void removeCallbacks() {
        handler.removeCallbacks(hideRunnable);
        handler.removeCallbacks(activateRunnable);
    }

    /** Moves the popup by the anchor's move. */
    public void offsetBy(int dx, int dy) {
        x += dx;
        y += dy;
        popup.update(x, y, -1, -1);
    }
}
