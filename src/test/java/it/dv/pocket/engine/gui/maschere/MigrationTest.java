/*
 * Drives the desktop's migration flow from the start of the program. It presses the migration
 * button, confirms, answers the folder picker with a tree Uri of a test documents provider, and
 * lets the migration run to completion. OldFolder answers the provider queries from a static root
 * folder. The serve helper registers an input stream for every file, and document ids are built
 * the same way in both places, so each file's Uri resolves to its bytes. The migrate helper must
 * install the provider and the streams before handing back the picker result, and it captures the
 * progress dialog before draining the work. The tests check the copied pictures and documents, the
 * final state of the progress bars, and a flags file with no extension.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.model.Coin;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.storage.DataStore;
import app.storage.ItemSaver;
import graphics.ImageCache;
import it.dv.pocket.engine.R;
import model.CountryFile;
import persistence.CoinSaver;

/**
 * The desktop's Migration button: confirm, pick the old installation's folder (the picker's result
 * handed back as a tree Uri of a documents provider over a test folder), and the migration runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** The documents provider the picker's tree Uri points at: document ids are paths under root. */
    public static class OldFolder extends ContentProvider {
        /**
         * Set by migrate to the old folder's parent before the picker result is delivered. It is
         * shared by every query.
         */
        static File root;

        /**
         * The document id is a path relative to root, for example "oldApp/Pictures/1.jpg" under
         * the cache folder.
         */
        static File file(Uri uri) {
            return new File(root, DocumentsContract.getDocumentId(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // For a children Uri each listed entry becomes one row. Otherwise the single null
            // stands for the document itself, whose row takes the id unchanged.
            String[] children = uri.getPath().endsWith("/children") ? file(uri).list() : new String[]{null};
            for (String child : children) {
                String childId = child == null ? id : id + "/" + child;
                File f = new File(root, childId);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // The id and MIME type columns are filled as asked. Every other requested
                    // column gets the file's name, for example a display name column.
                    row[i] = projection[i].equals(DocumentsContract.Document.COLUMN_DOCUMENT_ID) ? childId
                            : projection[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE)
                            ? (f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream")
                            : f.getName();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates the folder if needed, then writes the text's bytes in the platform's default
     * charset.
     */
    private static void write(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), content.getBytes());
    }

    /** The content of each file under dir, as the provider would give it (Robolectric opens no file descriptors). */
    private static void serve(Uri tree, File dir, String id) {
        // Walks the folder depth first. Ids grow as parent id + "/" + name, the same form query
        // builds, so for example "oldApp/Flags/it.png" resolves to the same document under both.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) serve(tree, f, id + "/" + f.getName());
            else shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                    DocumentsContract.buildDocumentUriUsingTree(tree, id + "/" + f.getName()), () -> {
                        try {
                            return new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            throw new AssertionError(e);
                        }
                    });
        }
    }

    /**
     * Collects every ProgressBar under the view, depth first, into bars.
     */
    private static void collect(View view, List<ProgressBar> bars) {
        if (view instanceof ProgressBar) bars.add((ProgressBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), bars);
    }

    /** The program started: the desktop. */
    private static MascheraDesktop start() throws Exception {
        // The desktop is built from the intent obtained from StartTest.nextStarted after the
        // splash screen is set up.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = StartTest.nextStarted(10000);
        return Robolectric.buildActivity(MascheraDesktop.class, next).setup().get();
    }

    /** Runs the desktop's migration on the folder; returns the progress dialog. */
    private static Dialog migrate(MascheraDesktop desktop, File old) throws Exception {
        // The migration button is found by its tag, and the confirmation dialog is accepted with
        // its positive button.
        desktop.getWindow().getDecorView().findViewWithTag(R.string.migration).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the screen issue the folder picker request before it is
        // read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(desktop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        ProviderInfo info = new ProviderInfo();
        info.authority = "test.documents";
        Robolectric.buildContentProvider(OldFolder.class).create(info);
        // With root set to the folder's parent, the tree's id is just the folder's name, "oldApp",
        // and file() maps it back to the folder.
        OldFolder.root = old.getParentFile();
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", old.getName());
        // The streams are registered before the result arrives, because the migration starts
        // reading once it gets the tree.
        serve(tree, old, old.getName());
        shadowOf(desktop).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // The dialog is taken right after the result and before the drain, because the drain runs
        // the migration, at whose end the dialog no longer shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        ConfigTestSupport.drain();
        return progress;
    }

    /**
     * Saves the item, then adds it to the in-memory list. Its id names the old picture file.
     */
    private static Coin storeItem(Nation nation) {
        Coin coin = new Coin(nation);
        CoinSaver.save(coin, true);
        AppContext.data.coins.add(coin);
        return coin;
    }

    @Test
    public void twoPicturesAndADocumentMigrateIntoTheCurrentStorage() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "oldApp");
        // The desktop is started before the nation and items are created, and they are added both
        // to storage and to the in-memory lists.
        MascheraDesktop desktop = start();
        Nation france = new Nation();
        france.code = "FR";
        ItemSaver.save(france, true);
        AppContext.data.nations.add(france);
        Coin first = storeItem(france), second = storeItem(france);
        // "fr.pdf" must end up as a document of the nation coded FR, as the assertions below show.
        write(new File(old, "Documents"), "fr.pdf", "%PDF-1.4 prices");
        write(new File(old, "Pictures"), first.id + ".jpg", "first picture");
        write(new File(old, "Pictures"), second.id + ".jpg", "second picture");

        Dialog progress = migrate(desktop, old);

        assertArrayEquals("first picture".getBytes(), CoinRepository.load(first.id, false));
        assertArrayEquals("second picture".getBytes(), CoinRepository.load(second.id, false));
        // Exactly one country file is expected, holding the PDF's name and unchanged bytes.
        List<CountryFile> files = DataStore.database.countryFileDao().getAll();
        assertEquals(1, files.size());
        assertEquals("FR", files.get(0).country);
        assertEquals("fr.pdf", files.get(0).fileName);
        assertArrayEquals("%PDF-1.4 prices".getBytes(), files.get(0).data);
        assertTrue("the progress dialog stayed open", !progress.isShowing());
    }

    /** Each bar of the progress dialog ends full: one step per file plus the final one. */
    @Test
    public void everyProgressBarEndsFull() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "oldApp");
        for (String folder : new String[]{"Documents", "Covers", "Flags", "Pictures"})
            write(new File(old, folder), "it.png", "picture");
        write(new File(old, "Flags"), "it_btn.png", "button");

        Dialog progress = migrate(start(), old);

        List<ProgressBar> bars = new ArrayList<>();
        collect(progress.getWindow().getDecorView(), bars);
        // One bar for each of the four old folders, Documents, Covers, Flags and Pictures.
        assertEquals(4, bars.size());
        for (ProgressBar bar : bars) {
            // A maximum above 1 means each bar counted its final step in addition to at least one
            // file.
            assertTrue(bar.getMax() > 1);
            assertEquals(bar.getMax(), bar.getProgress());
        }
    }

    /** A file with no extension among the old flags: the flags beside it still migrate. */
    @Test
    public void aFlagsFileWithoutExtensionStopsNoFlag() throws Exception {
        File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "oldApp");
        write(new File(old, "Flags"), "it_btn.png", "button");
        write(new File(old, "Flags"), "README", "old flags");

        migrate(start(), old);

        // The flag from it_btn.png is found in the image cache even though README sits beside it.
        assertTrue(ImageCache.contains("it", 1));
    }
}
