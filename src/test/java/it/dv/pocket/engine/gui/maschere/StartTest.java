/*
 * Runs the app's start from the splash activity under Robolectric. The test polls until the splash
 * starts another activity, checks that it is the desktop, builds it from that intent, and prints
 * its title and visible texts to standard output. Last, it checks that the splash is finishing.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start, as the manifest gives it: the splash loads the collection, then opens the
 * desktop. Prints the desktop's title and visible texts (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the started activity shows up, while the executor works. */
    static Intent nextStarted(long timeoutMillis) throws InterruptedException {
        // A wall-clock deadline: with 10000 the loop runs for up to about 10 s, roughly 500 rounds
        // of a 20 ms sleep plus idling.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main looper, so a start posted once background
            // loading ends takes effect here.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity consumes the intent, so each started activity is returned
            // only once.
            if (next != null) return next;
            Thread.sleep(20);
        }
        // A timeout returns null, which the test turns into its "opened no screen" failure.
        return null;
    }

    static void printTexts(View view, StringBuilder out) {
        // An invisible or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out, and each other text goes on its own line indented by two
        // spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void splashLoadsTheDataAndOpensTheDesktop() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = nextStarted(10000);
        assertNotNull("the splash opened no screen", next);
        assertEquals(MascheraDesktop.class.getName(), next.getComponent().getClassName());
        Activity desktop = Robolectric.buildActivity(MascheraDesktop.class, next).setup().get();
        StringBuilder out = new StringBuilder("Screen: " + desktop.getTitle() + "\n");
        printTexts(desktop.getWindow().getDecorView(), out);
        System.out.println(out);
        assertEquals(true, splash.isFinishing());
    }
}
