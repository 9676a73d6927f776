/*
 * Runs the help PDF export under Robolectric against a minimal document provider, then reads the
 * written file back with PdfReader and PdfTextExtractor. The first test registers ReportFolder
 * under the authority that REPORT_PATH names. It sends the output URI the export writes to into a
 * temporary file, then checks the cover, the page footers, and that each contents entry gives the
 * page its chapter heading is on. The second test clears the setting and checks that the export
 * stops with a toast. Native graphics mode is set on the class, so drawing runs on real graphics
 * code.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsProvider;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import it.dv.pocket.engine.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpExportPdfTest {
    /**
     * A new folder for each test; help.pdf is created in it and removed with it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The report folder picked in the settings: a document tree whose new files keep their names. */
    public static class ReportFolder extends DocumentsProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the display name as the document id, so the URI the export gets back for a new
         * file ends in document/help.pdf. That is the URI the test maps to its temporary file.
         */
        @Override
        public String createDocument(String parentId, String mime, String name) {
            return name;
        }

        /**
         * Returning true for any pair lets a document id under the tree URI pass the tree check
         * that DocumentsProvider makes.
         */
        @Override
        public boolean isChildDocument(String parentId, String id) {
            return true;
        }

        /**
         * Opening a document through the provider fails. The export's bytes reach the file through
         * the output stream registered on the shadow content resolver.
         */
        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            throw new FileNotFoundException(id);
        }

        /**
         * Every query returns null: the provider only answers document creation and the child
         * check.
         */
        @Override
        public Cursor queryRoots(String[] projection) {
            return null;
        }

        @Override
        public Cursor queryDocument(String id, String[] projection) {
            return null;
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            return null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Headings appear upper-cased in the default locale, so the expected title goes through the
     * same transformation.
     */
    private String title(HelpChapter chapter) {
        return context.getString(chapter.titleRes).toUpperCase(Locale.getDefault());
    }

    /**
     * Depth-first, pre-order: each chapter is added before its children. That is the order in
     * which both the headings and the contents entries are compared. It appends to and returns
     * all, so callers pass a new list.
     */
    private static List<HelpChapter> flatten(List<HelpChapter> chapters, List<HelpChapter> all) {
        for (final HelpChapter chapter : chapters) {
            all.add(chapter);
            flatten(chapter.children, all);
        }
        return all;
    }

    /**
     * Splits extracted text into trimmed, non-blank lines. For example "  12 \n\n3" gives ["12",
     * "3"], so the last element of a page is its footer.
     */
    private static List<String> lines(String text) {
        final List<String> lines = new ArrayList<>();
        for (final String line : text.split("\n"))
            if (!line.trim().isEmpty()) lines.add(line.trim());
        return lines;
    }

    @Test
    public void exportWritesCoverContentsAndChapters() throws Exception {
        // Describes an exported provider that MANAGE_DOCUMENTS guards, under the authority used in
        // REPORT_PATH below; create registers ReportFolder with it.
        final ProviderInfo info = new ProviderInfo();
        info.authority = "test.reports";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ReportFolder.class).create(info);
        // The report folder is the tree root, and the export creates its document as a child of
        // it.
        CollectionSettings.put("REPORT_PATH", "content://test.reports/tree/root");
        final File pdf = folder.newFile("help.pdf");
        // Output for the document URI that createDocument yields for help.pdf goes into the
        // temporary file.
        Shadows.shadowOf(context.getContentResolver()).registerOutputStream(
                Uri.parse("content://test.reports/tree/root/document/help.pdf"), new FileOutputStream(pdf));

        new HelpExportPdf(context, null).generate();

        // PdfReader numbers pages from 1, so page 1 is the cover.
        final PdfReader reader = new PdfReader(pdf.getPath());
        final PdfTextExtractor extractor = new PdfTextExtractor(reader);
        final int pages = reader.getNumberOfPages();
        final List<String> cover = lines(extractor.getTextFromPage(1));
        assertTrue(cover.contains(context.getString(R.string.help)));
        assertTrue(cover.contains(context.getString(R.string.app_name)));
        // Every page but the cover ends with its number.
        assertNotEquals("1", cover.get(cover.size() - 1));
        for (int page = 2; page <= pages; page++) {
            final List<String> text = lines(extractor.getTextFromPage(page));
            assertEquals(String.valueOf(page), text.get(text.size() - 1));
        }

        // The contents (from page 2 to the first chapter's page) give, entry by entry, the page
        // that chapter's heading is on.
        assertTrue(lines(extractor.getTextFromPage(2)).contains(context.getString(R.string.table_of_contents)));
        // Starts after the first contents page and walks forward until a page lists the first
        // top-level chapter's title. page then holds that chapter's page number.
        int page = 3;
        while (!lines(extractor.getTextFromPage(page)).contains(title(HelpExportPdf.chapters.get(0)))) page++;
        // The page must also hold the start of the chapter's text: its first 20 characters, or all
        // of it if shorter. This tells the chapter page apart from a contents page that lists the
        // same title.
        final String text = context.getText(HelpExportPdf.chapters.get(0).textRes).toString().trim();
        assertTrue(extractor.getTextFromPage(page).contains(text.substring(0, Math.min(20, text.length()))));
        final List<String> contents = new ArrayList<>();
        // Gathers the all-digit lines of the contents pages, leaving out each page's last line,
        // which is its own footer. What remains are the entries' page numbers, in order.
        for (int index = 2; index < page; index++) {
            final List<String> entries = lines(extractor.getTextFromPage(index));
            for (final String line : entries.subList(0, entries.size() - 1))
                if (line.matches("\\d+")) contents.add(line);
        }
        // Titles repeat, so each heading is looked for after the one before.
        final List<String> headings = new ArrayList<>();
        List<String> onPage = lines(extractor.getTextFromPage(page));
        // from is the index just past the heading last found on onPage, so each search starts
        // after it; it drops back to 0 on a new page.
        int from = 0;
        for (final HelpChapter chapter : flatten(HelpExportPdf.chapters, new ArrayList<>())) {
            // If the title is not in the rest of the current page, the search moves on to the next
            // page.
            while (onPage.subList(from, onPage.size()).indexOf(title(chapter)) < 0) {
                onPage = lines(extractor.getTextFromPage(++page));
                from = 0;
            }
            from += onPage.subList(from, onPage.size()).indexOf(title(chapter)) + 1;
            // Stored as a string so the list compares directly with the contents lines.
            headings.add(String.valueOf(page));
        }
        // Equal lists mean one contents entry per chapter at any depth, in the same order, each
        // pointing at its heading's page.
        assertEquals(headings, contents);
    }

    @Test
    public void withoutReportFolderTheExportSaysSo() {
        // An empty REPORT_PATH means no report folder has been picked.
        CollectionSettings.put("REPORT_PATH", "");

        final HelpExportPdf export = new HelpExportPdf(context, null);

        // The constructor gives up without a writer and shows the verify_report_path message as a
        // toast.
        assertNull(export.pdfWriter);
        assertEquals(context.getString(R.string.verify_report_path), ShadowToast.getTextOfLatestToast());
    }
}
