/*
 * Opens the stamp slideshow screen over a fixed in-memory collection and checks what it shows. The
 * open helper loads the data, adds three stamps of one nation newest first, groups them into two
 * sets, builds the activity and keeps its controller in a static field so a test can destroy the
 * screen later. Tests reach the screen's public fields directly. They cover the timer step, the
 * end of the animation, sorting, the set mode and the marking of gallery cells. A last test checks
 * that the wanted list's slideshow, started through that list's menu, shows the summary and
 * picture of a stored wanted stamp.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.actions.WantedListCsv;
import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.storage.DataStore;
import app.storage.ItemSaver;
import app.ui.tasks.SlideShowTimerTask;
import it.dv.pocket.engine.R;
import me.piruin.quickaction.ActionItem;

@RunWith(RobolectricTestRunner.class)
public class MascheraSlideShowTest {
    /**
     * Written by each call to open and read by the animation test to pause, stop and destroy the
     * screen that open returned.
     */
    private static ActivityController<MascheraSlideShow> controller;

    /**
     * Adds a set of type 1 holding the given stamp ids to the in-memory cards, in call order. With
     * no ids it adds an empty set.
     */
    private static void set(String name, long... coinIds) {
        CardItem set = new CardItem();
        set.name = name;
        set.type = 1;
        for (long id : coinIds) set.coinIds.add(id);
        AppContext.data.cards.add(set);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Three stamps of 1840-1842, listed newest first, in the sets Victoria (1, 2) and Edward (3). */
    private static MascheraSlideShow open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.data.load(context);
        Nation gb = new Nation();
        gb.name = "Great Britain";
        AppContext.data.nations.add(gb);
        // i runs 3, 2, 1, so ids 3, 2, 1 get years 1842, 1841, 1840 and are added in that order,
        // newest first.
        for (int i = 3; i >= 1; i--) {
            Coin coin = new Coin(gb);
            coin.id = i;
            coin.year = 1839 + i;
            gb.coins.add(coin);
        }
        set("Victoria", 1, 2);
        set("Edward", 3);
        controller = Robolectric.buildActivity(MascheraSlideShow.class).setup();
        drain();
        return controller.get();
    }

    /**
     * Joins the years of the stamps in display order with single spaces, for example "1840 1841
     * 1842". The trim drops the trailing space.
     */
    private static String years(MascheraSlideShow screen) {
        StringBuilder out = new StringBuilder();
        for (Coin coin : screen.moneteMostrate) out.append(coin.year).append(' ');
        return out.toString().trim();
    }

    @Test
    public void theStampsShowInOrderAndTheTimerMovesToTheNext() throws Exception {
        MascheraSlideShow screen = open();
        assertEquals(3, screen.moneteMostrate.size());
        // Right after opening, the current stamp is the first one of the displayed list.
        assertSame(screen.moneteMostrate.get(0), screen.moneta);

        // The timer task is run by hand rather than waiting for a real timer. Idling the main
        // looper then runs anything it left queued there before the position is read.
        new SlideShowTimerTask(screen).run();
        ShadowLooper.idleMainLooper();
        assertEquals(1, screen.posizione);
        assertSame(screen.moneteMostrate.get(1), screen.moneta);
    }

    /** The animation ticked on and the screen closed: its timer is cancelled (a cancelled Timer refuses new tasks). */
    @Test
    public void theAnimationEndsWithTheScreen() throws Exception {
        MascheraSlideShow screen = open();
        screen.findViewById(R.id.chkAnimazione).performClick();
        // The timer started by the checkbox is kept before the screen is destroyed, so the check
        // works on that same Timer object.
        java.util.Timer timer = screen.slideTimer;
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // this throw proves the destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new SlideShowTimerTask(screen), 60000));
    }

    @Test
    public void sortingByYearReversesWithTheDirectionToggle() throws Exception {
        MascheraSlideShow screen = open();
        // setSelection alone is not relied on here. The listener is also called by hand with
        // position and id 2, followed by a drain.
        screen.cboColonnaOrdinamento.setSelection(2);
        screen.onItemSelected(screen.cboColonnaOrdinamento, null, 2, 2);
        drain();
        // The stamps were added newest first, so an ascending result shows the sort reordered
        // them.
        assertEquals("1840 1841 1842", years(screen));

        screen.chkVersoOrdinamento.performClick();
        drain();
        assertEquals("1842 1841 1840", years(screen));
        // After the reversal the current stamp follows the new head of the list.
        assertSame(screen.moneteMostrate.get(0), screen.moneta);
    }

    @Test
    public void theSetModeShowsTheSetsWithTheirStamps() throws Exception {
        MascheraSlideShow screen = open();

        screen.cboSlideMode.setSelection(1);
        screen.onItemSelected(screen.cboSlideMode, null, 1, 1);
        drain();
        // Edward is shown first although Victoria was added first. Edward holds only stamp 3, so
        // its count is 1.
        assertEquals("Edward", text(screen, R.id.txtNomeSet));
        assertEquals("1", text(screen, R.id.txtQuantitaSet));

        screen.showNext();
        assertEquals("Victoria", text(screen, R.id.txtNomeSet));
        assertEquals("2", text(screen, R.id.txtQuantitaSet));
        // Victoria holds stamps 1 and 2, years 1840 and 1841, shown as a range.
        assertEquals("1840-1841", text(screen, R.id.txtAnniSet));
    }

    /**
     * Casts the background to ColorDrawable, so a cell with another kind of background fails the
     * test with a ClassCastException.
     */
    private static int background(View cell) {
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    /** A gallery cell of the stamp or set shown, reused for another one, loses the yellow mark. */
    @Test
    public void aCellReusedForAnotherStampOrSetLosesTheMark() throws Exception {
        MascheraSlideShow screen = open();
        int yellow = screen.getColor(R.color.yellow);
        // A null convertView makes the adapter build a new cell. Position 0 is the stamp shown, so
        // it carries the yellow mark.
        View cell = screen.coinAdapter.getView(0, null, screen.gallery);
        assertEquals(yellow, background(cell));
        // The same cell is passed back as convertView for position 1, which is not shown, and its
        // color must drop to 0.
        screen.coinAdapter.getView(1, cell, screen.gallery);
        assertEquals(0, background(cell));

        screen.cboSlideMode.setSelection(1);
        screen.onItemSelected(screen.cboSlideMode, null, 1, 1);
        drain();
        // In set mode the thumbnail adapter is checked the same way, using the set at position 0
        // and then the one at position 1.
        cell = screen.thumbnailAdapter.getView(0, null, screen.gallery);
        assertEquals(yellow, background(cell));
        screen.thumbnailAdapter.getView(1, cell, screen.gallery);
        assertEquals(0, background(cell));
    }

    /** A cell reused for a stamp without a picture while the first stamp's picture loads does not come to show that picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCellReusedWhileAPictureLoadsDoesNotShowIt() throws Exception {
        MascheraSlideShow screen = open();
        // A 64 by 48 bitmap filled with red is saved as the first stamp's picture. The native
        // graphics mode lets the red pixels be read back from the image view.
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CoinRepository.savePicture(screen.moneteMostrate.get(0), CoinRepository.toBytes(red), false);
        View cell = screen.coinAdapter.getView(0, null, screen.gallery);
        // The cell is reused for the second stamp, which has no picture, before the first stamp's
        // picture can settle into it.
        screen.coinAdapter.getView(1, cell, screen.gallery);
        assertFalse(DesktopMenusTest.showsRed(cell.findViewById(R.id.image)));
    }

    /** The wanted list's slideshow, opened from a wanted stamp's menu, shows the stamp's summary and picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWantedSlideshowShowsTheStampsSummary() throws Exception {
        ScreenSupport.newCollection();
        Nation gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        ItemSaver.save(gb, true);
        Coin2 wanted = new Coin2(gb);
        wanted.value = "2d blue";
        wanted.year = 1840;
        // The wanted stamp goes through the store, and the in-memory data is reloaded before the
        // wanted list opens so the list can see it.
        DataStore.instance.storeCoin(wanted, true);
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CoinRepository.savePicture(wanted, CoinRepository.toBytes(red), true);
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        MascheraWantedList list = ScreenSupport.open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        // Builds the quick action menu for the first wanted item and fires its action with id 5.
        // The activity this starts is then opened as the slideshow.
        WantedListCsv.createQuickActionMenu(list, MascheraWantedList.items.get(0), null, list.launcher).onActionItemClickListener.onItemClick(new ActionItem(5, "", -1));
        MascheraWantedListSlideShow show = ScreenSupport.open(MascheraWantedListSlideShow.class, shadowOf(list).getNextStartedActivity());
        // The summary is read from the HTML last loaded into the WebView with a base URL. The
        // message shows the whole HTML when either text is missing.
        String html = shadowOf((WebView) show.findViewById(R.id.htmlContent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("2d blue") && html.contains("1840"));
        assertEquals("Great Britain", text(show, R.id.lblNazione));
        assertTrue(DesktopMenusTest.showsRed(show.findViewById(R.id.imgFoto)));
    }
}
