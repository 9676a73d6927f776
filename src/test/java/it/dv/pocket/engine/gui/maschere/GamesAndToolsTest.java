/*
 * Opens each game and tool the way a user reaches it: the desktop's menu, then a submenu item,
 * then the activity that item started, built from the captured intent and drained before any
 * check. Setup empties the collection singletons, stores two nations and three British stamps with
 * a red 300 by 300 picture each, and reloads the shared data. It also routes HTTP through the
 * local sites server, whose received list later shows the requests made. Teardown closes the store
 * and clears the proxy. The 3D view is started directly, with a stamp as its extra.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import app.actions.CollectionSettings;
import app.database.DatabaseManager;
import app.model.Coin;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.storage.DataStore;
import app.storage.ItemSaver;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoCompare;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoIdentify;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import persistence.CoinSaver;
import sites.SitesStandIn;

/** The games, the tools, the 3D view and the feedback, each opened as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class GamesAndToolsTest {

    /**
     * Positions of the Games and Tools entries in the desktop menu, counted from 1 as choose
     * expects.
     */
    private static final int GAMES = 4, TOOLS = 5;
    private final Context context = RuntimeEnvironment.getApplication();
    private SitesStandIn sites;
    /**
     * The three stamps stored in setup; the games' picks are compared against their ids.
     */
    private Coin penny, twopence, seahorse;

    /**
     * Saves a stamp of the nation with the nation's currency, then a red 300 by 300 picture for
     * it, so the picture games have an image to cut and the compare game has red to show.
     */
    private Coin stamp(Nation nation, String name, int year, String code) {
        Coin coin = new Coin(nation);
        coin.setName(name);
        coin.year = year;
        coin.km = code;
        coin.currency = nation.currency;
        CoinSaver.save(coin, true);
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        CoinRepository.savePicture(coin, CoinRepository.toBytes(red), false);
        return coin;
    }

    @Before
    public void storeStampsAndStartSites() throws Exception {
        // The store and database singletons are dropped first, so the load below opens a new
        // collection and not one an earlier test left open.
        DataStore.instance = null;
        DatabaseManager.instance = null;
        AppContext.data.load(context);
        Nation gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        gb.currency = "GBP";
        ItemSaver.save(gb, true);
        // France is stored with no stamps, so every stored stamp is British.
        Nation fr = new Nation();
        fr.code = "FR";
        fr.name = "France";
        ItemSaver.save(fr, true);
        penny = stamp(gb, "Penny Black", 1840, "SG1");
        twopence = stamp(gb, "Twopence Blue", 1841, "SG4");
        seahorse = stamp(gb, "Seahorse", 1913, "SG399");
        // Reloaded after the saves, so the in-memory data holds the stamps the screens read.
        AppContext.data.reload(context);
        sites = new SitesStandIn();
        // Plain HTTP requests go through the local server as a proxy, and the server records each
        // request it receives; the flags and feedback tests read that record.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sites.port()));
    }

    @After
    public void stopSitesAndCloseTheCollection() {
        // Closing the store and clearing both singletons leaves nothing open for the next test,
        // and the proxy properties are cleared so they do not outlive this class's tests.
        DataStore.instance.close();
        DataStore.instance = null;
        DatabaseManager.instance = null;
        sites.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Taps the item of the menu shown last (ids count from 1). */
    private static void choose(int id) {
        // The popup window shown last holds the menu items as direct children, so the item with id
        // n is child n − 1.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.getChildAt(id - 1).performClick();
    }

    /** From the desktop: its menu, then the submenu's item. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int menuId, int itemId) throws Exception {
        // A fresh desktop each time: the view tagged with the menu string opens the main menu, the
        // first choice opens its submenu and the second starts a screen.
        MascheraDesktop desktop = Robolectric.buildActivity(MascheraDesktop.class).setup().get();
        desktop.getWindow().getDecorView().findViewWithTag(R.string.menu).performClick();
        choose(menuId);
        choose(itemId);
        // The started intent names the screen's class; the screen is built from that intent so its
        // extras reach it, and drain runs the pending work before the caller checks.
        Intent next = shadowOf(desktop).getNextStartedActivity();
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        drain();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theFifteenPuzzleCutsAStoredPictureIntoItsBoard() throws Exception {
        MascheraGioco15 game = open(GAMES, 4);
        assertTrue(game.enabled);
        // A 4 by 4 board: 16 cells, one of them left without a piece.
        assertEquals(16, game.gridView.getAdapter().getCount());
        int pieces = 0;
        // Every piece is a square cut from the stored picture at the board's cell size, checked by
        // its width.
        for (MascheraGioco15.Cella cell : game.caselle)
            if (cell.piece != null) {
                pieces++;
                assertEquals(game.cellSize, cell.piece.getWidth());
            }
        assertEquals(15, pieces);
        // The score starts at zero, shown padded to three characters.
        assertEquals("  0", text(game, R.id.txtPunteggioMemory));
    }

    @Test
    public void theMemoryGameDealsPairsOfStoredStamps() throws Exception {
        MascheraGiocoMemory game = open(GAMES, 3);
        assertTrue(game.canFlip);
        assertEquals(game.cardCount, game.grid.getAdapter().getCount());
        // Counts how often each stamp id occurs among the cards; each id must belong to one of the
        // three stored stamps and occur an even number of times, so every card has its pair.
        Map<Long, Integer> cards = new HashMap<>();
        for (MascheraGiocoMemory.MemoryCard card : game.cards)
            cards.merge(card.coin.id, 1, Integer::sum);
        for (long id : cards.keySet()) {
            assertTrue(id == penny.id || id == twopence.id || id == seahorse.id);
            assertEquals(0, cards.get(id) % 2);
        }
    }

    @Test
    public void theFlagsGameShowsTheFlagFetchedForTheCountry() throws Exception {
        MascheraGiocoFlags game = open(GAMES, 6);
        assertNotNull(game.flagView.getDrawable());
        // The flag's picture is requested by the current country's code, so the server's record
        // must hold that path.
        assertTrue(sites.received.contains("flags.example /resources/flags/statics/" + game.currentFlag.code + ".png"));
    }

    @Test
    public void theMinesweeperBoardLaysItsMines() throws Exception {
        MascheraGiocoMine game = open(GAMES, 5);
        int mines = 0;
        // Counts the true cells of the mine array; the count must equal mineCount, which is also
        // the number the screen shows.
        for (boolean mine : game.board.mines)
            if (mine) mines++;
        assertEquals(game.mineCount, mines);
        assertEquals(game.tileCount, game.grid.getAdapter().getCount());
        assertEquals(String.valueOf(game.mineCount), text(game, R.id.txtNumMine));
    }

    @Test
    public void theIdentifyGameAsksForTheCountryOfAStoredStamp() throws Exception {
        MascheraGiocoIdentify game = open(GAMES, 1);
        // All stored stamps are British, so the expected answer is Great Britain whichever stamp
        // is asked about.
        assertEquals("Great Britain", game.identifier.answer);
        assertEquals(3, game.answerSpinner.getAdapter().getCount());
    }

    /**
     * Native graphics, so the pictures' pixels can be read back for the red check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCompareGameAsksAboutTwoStoredStampsShowingTheirPictures() throws Exception {
        MascheraGiocoCompare game = open(GAMES, 2);
        String[] questions = context.getResources().getStringArray(R.array.question_list_compare_game);
        // The question shown is the entry of the question list at the index the game picked.
        assertEquals(questions[game.questionIndex], text(game, R.id.txtDomandaCompare));
        assertTrue(game.firstCoin.id != 0 && game.secondCoin.id != 0);
        assertFalse(game.findViewById(R.id.btnRicarica).isEnabled());
        // Both image views must show the red pictures stored in setup.
        assertTrue(DesktopMenusTest.showsRed(game.firstImage) && DesktopMenusTest.showsRed(game.secondImage));
    }

    @Test
    public void identificationWithoutTheIdentifiersPointsAtTheirDownload() throws Exception {
        // With no identifiers downloaded, the first Tools item shows a tip popup instead, and its
        // text is checked against the download_first_identifiers string.
        Activity screen = open(TOOLS, 1);
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(screen.getString(R.string.download_first_identifiers), ((TextView) tip).getText().toString());
    }

    /**
     * Sends one magnetic reading to the listeners, with the whole field on the z axis.
     */
    private static void field(SensorManager sensors, Sensor magnetic, float microtesla) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{0, 0, microtesla}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    @Test
    public void theMetalDetectorStoresItsSwitchesAndSignalsAChangeOfTheField() throws Exception {
        // A magnetic sensor is added to the shadow sensor manager before the screen opens, so the
        // screen has one to listen to.
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetic);
        MascheraMetalDetector screen = open(TOOLS, 5);
        // Turning the sound switch off is stored at once: after the drain the setting reads "0#1",
        // with no save button pressed.
        screen.soundToggle.setChecked(false);
        drain();
        assertEquals("0#1", CollectionSettings.get("METAL_DETECTOR"));
        // A jump from 40 to 90 µT: the screen shows the new reading and vibrates for 150 ms.
        field(sensors, magnetic, 40);
        field(sensors, magnetic, 90);
        assertEquals("90 µT", screen.fieldText.getText().toString());
        assertEquals(150, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void theCodeTableListsTheStampsOfTheYearsAsked() throws Exception {
        MascheraCodici screen = open(TOOLS, 3);
        // From 1840 to 1850 takes the 1840 and 1841 stamps and leaves the 1913 one out: two rows,
        // SG1 then SG4. The fourth child of the row holding the From field is the button that runs
        // the search.
        screen.fromView.setText("1840");
        screen.toView.setText("1850");
        ((ViewGroup) screen.fromView.getParent()).getChildAt(3).performClick();
        drain();
        assertEquals("2", text(screen, R.id.txtTotTabella));
        assertEquals("SG1", MascheraCodici.adapter.rows.get(0)[0]);
        assertEquals("SG4", MascheraCodici.adapter.rows.get(1)[0]);
        assertEquals(View.VISIBLE, screen.tableView.getVisibility());
    }

    /**
     * Sends one touch event of the given action at (x, y), with both event times set to now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTouchOnTheRulerWritesTheLengthAndTheCalibrationRescalesIt() throws Exception {
        MascheraMisurazioni screen = open(TOOLS, 6);
        Ruler ruler = screen.measureView;
        // A touch at x = 300 reads 2.38 cm at the base scale.
        touch(ruler, MotionEvent.ACTION_DOWN, 300, 10);
        assertEquals("2.38cm", screen.resultText.getText().toString());
        // Calibrated by 20, a millimetre is 2 px longer.
        screen.input.setValue(20);
        // Saving calibration 20 adds 2 to the pixel scale, so the same touch at x = 300 now spans
        // fewer millimetres and reads 1.81 cm.
        screen.findViewById(R.id.btnRegistra).performClick();
        drain();
        assertEquals(ruler.baseScale + 2, ruler.pixelScale, 0.001);
        touch(ruler, MotionEvent.ACTION_DOWN, 300, 10);
        assertEquals("1.81cm", screen.resultText.getText().toString());
        // The stamps' perforation gauge is drawn over the scale.
        assertTrue(Ruler.showLabels);
        // Drawing on a 480 by 800 bitmap with the labels on must complete without throwing.
        ruler.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aDragTurnsTheThreeDimensionalViewOfAStamp() throws Exception {
        // The 3D screen is started directly, with the stored Penny Black as its "moneta" extra.
        Intent intent = new Intent(context, Maschera3D.class).putExtra("moneta", penny);
        Maschera3D screen = Robolectric.buildActivity(Maschera3D.class, intent).setup().get();
        drain();
        assertEquals(View.VISIBLE, screen.detailView.getVisibility());
        // The rotation before the drag is kept, so only the change is checked.
        float turned = screen.detailView.renderer.rotationY;
        touch(screen.detailView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(screen.detailView, MotionEvent.ACTION_MOVE, 180, 100);
        // The drag moves 80 px across and each pixel turns the view by 0.5625, so the rotation
        // grows by 45; the zoom is expected at −2.1 × 3 = −6.3.
        assertEquals(turned + 80 * 0.5625f, screen.detailView.renderer.rotationY, 0.001);
        assertEquals(-2.1f * 3, screen.detailView.getZoom(), 0.001);
    }

    /**
     * Opens Feedback from the Tools menu and fills the subject and message. It then taps the third
     * child of the message field's parent as the send button and accepts the confirmation dialog.
     */
    private MascheraFeedback sendFeedback() throws Exception {
        MascheraFeedback screen = open(TOOLS, 7);
        screen.subjectField.setText("Ruler");
        screen.messageField.setText("Well done");
        ((ViewGroup) screen.messageField.getParent()).getChildAt(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drain();
        return screen;
    }

    /**
     * The last child of the content frame, read as the message line the screen adds at the bottom.
     */
    private static String bar(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void feedbackSentToTheServiceShowsTheThanks() throws Exception {
        MascheraFeedback screen = sendFeedback();
        assertEquals(screen.getString(R.string.ok_feedback_send), bar(screen));
        // The screen finishes after a successful send.
        assertTrue(screen.isFinishing());
        // The first request the server received carries the subject and message joined by # in the
        // commento field.
        assertTrue(sites.received.get(0).contains("commento=Ruler#Well done"));
    }

    @Test
    public void feedbackWithTheServiceDownShowsTheError() throws Exception {
        // With the server stopped before sending, the request fails.
        sites.stop();
        MascheraFeedback screen = sendFeedback();
        // The error string is formatted with an empty argument and compared as a prefix, so the
        // detail that fills the argument is not compared, as long as it follows the fixed text.
        assertTrue(bar(screen).startsWith(screen.getString(R.string.error_feedback_send, "")));
        assertFalse(screen.isFinishing());
    }
}
