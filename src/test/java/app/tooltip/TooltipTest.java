/*
 * Shows a tip with DialogUtils.showAnchored on a button in a plain activity and inspects the
 * PopupWindow that Robolectric records. The first test checks the tip's text, and that removing
 * the anchor from its parent dismisses the popup and detaches its view. The second checks that the
 * popup window's x follows the anchor's translation after a pre-draw pass. The main looper is
 * idled after each step so posted work has run before the checks.
 */
package app.tooltip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.result.DialogUtils;

/** A tip shown on a field (the insert screen's tooltip mode) sits on its anchor and goes when the anchor does. */
@RunWith(RobolectricTestRunner.class)
public class TooltipTest {

    private Activity activity;
    private FrameLayout root;
    private Button anchor;

    @Before
    public void showAnAnchor() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        anchor = new Button(activity);
        root.addView(anchor);
        activity.setContentView(root);
        // Runs pending layout so the anchor has a screen position before either test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tipShowsOnItsAnchorAndGoesWhenTheAnchorDetaches() {

        DialogUtils.showAnchored(activity, anchor, "Year of issue");
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View text = popup.getContentView();
        // The popup's content view is the TextView itself.
        assertTrue("Year of issue".contentEquals(((TextView) text).getText()));
        assertTrue(text.isAttachedToWindow());

        // Detaching the anchor alone, with no call on the popup, must close the tip.
        root.removeView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertFalse(text.isAttachedToWindow());
    }

    /** An anchor whose x on screen equals its y moves sideways: the tip moves with it. */
    @Test
    public void tipFollowsItsAnchorMovedSideways() {
        // Translating by y minus x puts the anchor's screen x at its screen y; an anchor at (0,
        // 50) moves 50 to the right.
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        anchor.setTranslationX(at[1] - at[0]);

        DialogUtils.showAnchored(activity, anchor, "Year of issue");
        shadowOf(Looper.getMainLooper()).idle();
        // The pre-draw pass is dispatched by hand, and the tip's position is read after it.
        anchor.getViewTreeObserver().dispatchOnPreDraw();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The window position is read from the layout params of the content view's root.
        int x = ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x;
        anchor.setTranslationX(anchor.getTranslationX() + 30);
        anchor.getViewTreeObserver().dispatchOnPreDraw();
        // A 30-pixel move of the anchor moves the window by the same 30.
        assertEquals(x + 30, ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).x);
    }
}
