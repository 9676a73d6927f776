/*
 * Drives a stamp's picture screens under Robolectric with native graphics. Each test starts from a
 * new collection that holds one stored stamp and an open desktop. It then stores or captures a
 * picture, taps and drags on the screens, and decodes the stored bytes from CoinRepository or
 * DataStore to check a size or pixel. Screens that are started, with or without a result, are
 * built by hand from the intent the shadow recorded, and their answers go back through
 * receiveResult. Each save is followed by drain before the store is read back.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.click;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import app.actions.AppUtils;
import app.actions.CoinContextMenuListener;
import app.actions.WantedListCsv;
import app.model.Coin2;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.storage.DataStore;
import it.dv.pocket.engine.R;
import me.piruin.quickaction.ActionItem;

/** A stamp's picture, from its context menu: crop, graphic notes, extra pictures taken with the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * One stamp per test, since JUnit builds a new test instance for each method; its id is the
     * key used to load the picture back.
     */
    private final Coin2 stamp = new Coin2(null);
    /**
     * Desktop used as the context of the menu listener and as the activity whose started intents
     * are read.
     */
    private MascheraDesktop host;

    @Before
    public void storeAStamp() throws Exception {
        // The singletons must be reset and the data reloaded before the stamp is stored, and the
        // stamp is stored before the desktop opens.
        ScreenSupport.newCollection();
        DataStore.instance.storeCoin(stamp, true);
        host = open(MascheraDesktop.class, null);
    }

    /** Stores a white 400x200 picture of the stamp, then picks the context menu item. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) throws Exception {
        // The picture is 400x200, so the crop test's drag from (50,20) to (100,70) in picture
        // coordinates covers a 50x50 area.
        Bitmap white = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        CoinRepository.savePicture(stamp, CoinRepository.toBytes(white), true);
        // The listener starts the chosen screen from host, and that intent is then taken from
        // host's shadow.
        new CoinContextMenuListener(host, null, stamp, null).onItemClick(new ActionItem(item, "", -1));
        return open(screen, shadowOf(host).getNextStartedActivity());
    }

    /** A drag on the view between two points of its picture. */
    private static void drag(android.widget.ImageView view, float... points) {
        // mapPoints turns the picture coordinates into view coordinates in place. Only the first
        // two points are sent, as a DOWN and then a MOVE, with no UP event.
        view.getImageMatrix().mapPoints(points);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
    }

    private static Bitmap decode(byte[] image) {
        // BitmapFactory returns null for bytes it cannot decode, so a bad stored image shows up as
        // a NullPointerException at the caller's getWidth or getPixel.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Confirms the latest AlertDialog by its positive button; crop and remove both ask for
     * confirmation before acting.
     */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The camera, as the device answers it: a 64x48 picture written where it was asked to. */
    private static MascheraAcquisizioneFoto takePicture(Intent toCamera) throws Exception {
        // Tapping frontPicture makes the capture screen start a camera request for a result, which
        // is taken from its shadow below.
        MascheraAcquisizioneFoto camera = open(MascheraAcquisizioneFoto.class, toCamera);
        camera.frontPicture.performClick();
        // The JPEG must exist at this path before the result is delivered, because the result
        // intent is empty and carries no picture.
        try (FileOutputStream out = new FileOutputStream(AppUtils.tempPicturePath + ".jpg")) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same request intent is returned with RESULT_OK so the capture screen matches its own
        // request.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        click(camera, R.string.ok);
        return camera;
    }

    /** The wanted list's Add: the detail's picture button (request 101) gives the new wanted stamp its picture. */
    @Test
    public void aWantedStampGetsAPictureFromItsDetail() throws Exception {
        // The nation is saved and set as both nation and country, the stamp is stored again, and
        // the data is reloaded so the wanted-list screens see GB.
        app.model.Nation gb = new app.model.Nation();
        gb.code = "GB";
        app.storage.ItemSaver.save(gb, true);
        stamp.nation = stamp.country = gb;
        DataStore.instance.storeCoin(stamp, true);
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        MascheraWantedList list = open(MascheraWantedList.class, ScreenSupport.fromDesktopMenu(0, 6));
        click(list, R.string.add);
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        it.dv.pocket.stamps.engine.gui.MascheraWantedListDett detail = open(it.dv.pocket.stamps.engine.gui.MascheraWantedListDett.class, toDetail);
        // The value "1d" is how the new wanted stamp is found in the store afterwards.
        detail.valueEdit.setText("1d");
        detail.findViewById(R.id.btnFotoWL).performClick();
        Intent toCamera = shadowOf(detail).getNextStartedActivityForResult().intent;
        MascheraAcquisizioneFoto camera = takePicture(toCamera);
        // The capture screen's result code and intent go back to the detail under the request it
        // made.
        shadowOf(detail).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        detail.findViewById(R.id.btnWLOk).performClick();
        drain();
        // The detail's answer goes to the list under the Add request. The drain on each side of it
        // comes before the store is scanned.
        shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        drain();
        Coin2 added = null;
        // The last stamp with value "1d" wins. If none is stored, added stays null and the next
        // line throws.
        for (Coin2 wanted : DataStore.instance.<Coin2>coins(true))
            if ("1d".equals(wanted.value)) added = wanted;
        // Width 64 is the camera JPEG's width, so the wanted stamp holds the captured picture.
        assertEquals(64, decode(CoinRepository.load(added.id, true)).getWidth());
    }

    @Test
    public void aCroppedPictureReplacesTheStampsPicture() throws Exception {
        MascheraFoto screen = fromMenu(3, MascheraFoto.class);
        drag(screen.cropView, 50, 20, 100, 70);
        click(screen, R.string.crop);
        yes();
        drain();
        Bitmap cropped = decode(CoinRepository.load(stamp.id, true));
        // A tolerance of 1 pixel allows for rounding when mapping the drag between view and
        // picture coordinates; 100-50 and 70-20 give 50 each way.
        assertEquals(50, cropped.getWidth(), 1);
        assertEquals(50, cropped.getHeight(), 1);
    }

    @Test
    public void graphicNotesDrawnOnThePictureAreStored() throws Exception {
        Bitmap white = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        CoinRepository.savePicture(stamp, CoinRepository.toBytes(white), true);
        // The stamp's menu offers the notes once it has a picture.
        WantedListCsv.createQuickActionMenu(host, stamp, null, null).show(host.getWindow().getDecorView());
        // The quick-action menu shows as a popup, and its item whose text is the graphic notes
        // label is clicked. The cast assumes every child is a TextView.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (host.getString(R.string.graphic_notes).equals(((TextView) menu.getChildAt(i)).getText().toString()))
                menu.getChildAt(i).performClick();
        MascheraAppuntiGrafici screen = open(MascheraAppuntiGrafici.class, shadowOf(host).getNextStartedActivity());
        // A stroke across the middle of the picture, in the first colour (black).
        drag(screen.notes, 20, 100, 380, 100);
        click(screen, R.string.save);
        drain();
        Bitmap drawn = decode(CoinRepository.load(stamp.id, true));
        assertTrue(drawn.getPixel(200, 100) == Color.BLACK && drawn.getPixel(200, 20) == Color.WHITE);
        // Saving also finishes the notes screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCameraPictureIsAddedToTheStampShownAndDeleted() throws Exception {
        // The extra-pictures button starts its screen through the application, so that intent is
        // read from the application's shadow.
        click(fromMenu(3, MascheraFoto.class), R.string.extra_pictures);
        MascheraFotoAggiuntive extra = open(MascheraFotoAggiuntive.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(extra, R.string.add);
        Intent toCamera = shadowOf(extra).getNextStartedActivityForResult().intent;
        MascheraAcquisizioneFoto camera = takePicture(toCamera);
        shadowOf(extra).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        drain();
        // The first stored extra photo is 64 wide, the size written by takePicture.
        assertEquals(64, decode(DataStore.instance.photosOf(stamp.id).get(0).image).getWidth());
        // The gallery is reached by position, as the first child of the first child of the content
        // view, so a layout change moves it.
        Gallery gallery = (Gallery) ((ViewGroup) ((ViewGroup) extra.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(1, gallery.getAdapter().getCount());

        // Selects item 0, then Remove and its confirmation delete the only photo. The store, the
        // adapter and the screen's index field must all agree afterwards.
        gallery.performItemClick(null, 0, 0);
        click(extra, R.string.remove);
        yes();
        drain();
        assertEquals(0, DataStore.instance.photosOf(stamp.id).size());
        assertEquals(0, gallery.getAdapter().getCount());
        assertEquals(-1, extra.index);
    }
}
