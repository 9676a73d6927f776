/*
 * Runs each update kind in Settings against a CatalogueService that serves
 * stubs/catalogue/updates.json, then opens the screen that reads the fetched data and checks what
 * it shows. Before each test the collection is reset to two nations, GB and CH, and the UPDATE_URL
 * setting points at the service. Every test reaches the update through the desktop, Settings and
 * its Updates tab, and drains before checking. The last test stops the service first and expects
 * the unreachable message.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.click;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.fromDesktopMenu;
import static it.dv.pocket.engine.gui.maschere.ScreenSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.model.Nation;
import app.result.AppContext;
import app.storage.ItemSaver;
import catalogue.CatalogueService;
import graphics.ImageCache;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import it.dv.pocket.stamps.engine.gui.MascheraInserimento;
import items.StatRow;
import model.FlagEntry;

/** Settings -> Updates against the update service's stand-in, each kind then where it is read. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    /**
     * The application context, used for the files directory and for string resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CatalogueService service;

    // Great Britain and Switzerland in the collection.
    @Before
    public void collectionAndService() throws Exception {
        ScreenSupport.newCollection();
        // Only these two nations are in the collection. Fetched lists show their names, while
        // codes outside the collection stay as codes.
        for (String[] n : new String[][]{{"GB", "Great Britain"}, {"CH", "Switzerland"}}) {
            Nation nation = new Nation();
            nation.code = n[0];
            nation.name = n[1];
            ItemSaver.save(nation, true);
        }
        // The reload makes AppContext.data.nations include the two saved nations.
        AppContext.data.reload(context);
        service = new CatalogueService(new File("stubs/catalogue/updates.json"));
        // The service's URL is stored under UPDATE_URL, so every update button in the test reaches
        // it; it must be set before update runs.
        CollectionSettings.put("UPDATE_URL", service.url());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** From the desktop: Settings, its Updates tab, then the update button. */
    private static MascheraConfig update(int button) throws Exception {
        // The desktop button opens Settings, whose started intent is read from the desktop's
        // shadow. The Updates tab button comes before the chosen update button.
        MascheraDesktop desktop = open(MascheraDesktop.class, null);
        click(desktop, R.string.config_view_title);
        MascheraConfig settings = open(MascheraConfig.class, shadowOf(desktop).getNextStartedActivity());
        settings.findViewById(R.id.btnConfUpdates).performClick();
        settings.findViewById(button).performClick();
        drain();
        return settings;
    }

    private static boolean showsText(View view, String text) {
        // A depth-first search that stops at the first TextView whose text equals the string;
        // contentEquals compares the characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void theRatesOfTheReferenceCurrencyShowOnTheExchangeScreen() throws Exception {
        // The reference currency is set before the update. The expected rates string starts with
        // GBP=1.0, so rates are shown relative to it.
        CollectionSettings.put("VALUTA_RIFERIMENTO", "GBP");
        update(R.id.btnUpdateCambi);
        MascheraExchange exchange = open(MascheraExchange.class, fromDesktopMenu(4, 3));
        assertTrue(showsText(exchange.findViewById(android.R.id.content), "GBP=1.0;EUR=1.18;CHF=1.11;USD=1.27"));
    }

    @Test
    public void theIdentifiersArchiveIsStoredAndIdentificationNoLongerAsksForIt() throws Exception {
        update(R.id.btnUpdateIdentifiers);
        // The archive is stored in the app's files directory under AppContext.identifiersArchive,
        // and its watermarks.txt entry must match byte for byte.
        try (ZipFile archive = new ZipFile(new File(context.getFilesDir(), AppContext.identifiersArchive))) {
            assertEquals("crown: GB 1840-1900\ncross: CH 1862-1924\n",
                    new String(archive.getInputStream(archive.getEntry("watermarks.txt")).readAllBytes()));
        }
        open(MascheraIdentificazione.class, fromDesktopMenu(4, 0));
        // Once the archive exists, the popup shown by the identification screen must not carry the
        // download-first message.
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(showsText(shown, context.getString(R.string.download_first_identifiers)));
    }

    @Test
    public void theMapsAreListedWithTheirRegionsOnTheMapScreenAndInTheSlideshow() throws Exception {
        update(R.id.btnUpdateMaps);
        MascheraMappa map = open(MascheraMappa.class, fromDesktopMenu(2));
        // The list is the second child of the map button's parent. In the expected rows, GB and CH
        // become Great Britain and Switzerland, while FR, IT, US and CA stay codes.
        ListView rows = (ListView) ((ViewGroup) map.findViewById(R.id.btnConfigMap).getParent()).getChildAt(1);
        assertEquals(2, rows.getCount());
        assertEquals("euromap.svg: Great Britain, FR, Switzerland, IT", rows.getItemAtPosition(0).toString());
        assertEquals("usamap.svg: US, CA", rows.getItemAtPosition(1).toString());

        MascheraSlideShow slideshow = open(MascheraSlideShow.class, fromDesktopMenu(0, 4));
        // The listener is also called directly, with the same position 4, before draining, so the
        // table holds that mode's rows.
        slideshow.cboSlideMode.setSelection(4);
        slideshow.onItemSelected(slideshow.cboSlideMode, null, 4, 4);
        drain();
        List<String> labels = new ArrayList<>();
        for (StatRow row : ((tables.StatRowTableAdapter) ((TableFixHeaders) slideshow.findViewById(R.id.tabella)).getAdapter()).rows)
            labels.add(row.label);
        // Only the collection's two nations appear as labels, in this order.
        assertEquals(List.of("Great Britain", "Switzerland"), labels);
    }

    /** A flag already stored stays unless Overwrite is ticked; a nation shows the fetched flag. */
    @Test
    public void flagsAreFetchedForTheNationsAndReplacedOnlyWithOverwrite() throws Exception {
        FlagEntry old = new FlagEntry();
        old.name = "GB";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2x2 PNG stored as GB's flag before the update, so its width shows whether it was
        // replaced.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        old.image = old.buttonImage = old.animation = png.toByteArray();
        ImageCache.saveFlag(old);
        MascheraConfig settings = update(R.id.btnUpdateFlags);
        // Without Overwrite, GB keeps its 2-pixel flag, CH gets the fetched 60-pixel one, and FR
        // is not cached because it is not in the collection.
        assertEquals(2, width(ImageCache.get("GB", 0)));
        assertEquals(60, width(ImageCache.get("CH", 0)));
        assertFalse(ImageCache.contains("FR", 0));

        // With Overwrite ticked, the same button is pressed again on the same screen, and GB's
        // flag becomes the fetched 60-pixel one.
        settings.overwriteFlagsCheckBox.setChecked(true);
        settings.findViewById(R.id.btnUpdateFlags).performClick();
        drain();
        MascheraInserimento insert = open(MascheraInserimento.class, fromDesktopMenu(0, 0));
        // GB's position in the nations list is used as its gallery position, and the adapter
        // builds that item's view directly.
        int gb = AppContext.data.nations.indexOf(CountryLookup.find("GB", AppContext.data.nations));
        ImageView flag = (ImageView) insert.countryGallery.getAdapter().getView(gb, null, insert.countryGallery);
        assertEquals(60, width(flag.getDrawable()));
    }

    private static int width(Drawable flag) {
        // Assumes the drawable is a BitmapDrawable; any other kind fails the cast.
        return ((BitmapDrawable) flag).getBitmap().getWidth();
    }

    @Test
    public void theFetchedCatalogueGivesTheCountriesToAddWithTheirRegions() throws Exception {
        update(R.id.btnUpdateCodes);
        MascheraAddMultiNazione screen = open(MascheraAddMultiNazione.class, fromDesktopMenu(4, 7));
        click(screen, R.string.search_title);
        drain();
        // The search over the fetched codes gives three rows. The first is picked and confirmed,
        // and AT must then be in the collection.
        assertEquals(3, screen.listView.getCount());
        screen.listView.performItemClick(null, 0, 0);
        click(screen, R.string.ok);
        drain();
        Nation austria = CountryLookup.find("AT", AppContext.data.nations);
        // The regions, currency and info come from the fetched catalogue.
        assertEquals("[Austria]", austria.regions.toString());
        assertEquals("EUR", austria.currency);
        assertEquals("Republic since 1918", austria.info);
    }

    @Test
    public void withTheServiceStoppedTheSettingsSayItCannotBeReached() throws Exception {
        // Stopping the service before the update makes the request fail, and Settings must then
        // show the unreachable message.
        service.stop();
        MascheraConfig settings = update(R.id.btnUpdateCodes);
        assertTrue(showsText(settings.findViewById(android.R.id.content), context.getString(R.string.config_service_unreachable)));
    }
}
