/*
 * Robolectric tests of the search filter screen MascheraDialogFiltro. They cover the criteria it
 * returns and its named saved searches, and they use the slideshow screen to check that a book's
 * table, a book's slideshow and the slideshow's filter each narrow the stamps shown. Each test
 * first opens a collection through ScreenTestSupport and stores its own stamps in the returned
 * nation. A filter's result is either read from the finished activity or handed back to the
 * slideshow with receiveResult.
 */
package it.dv.pocket.stamps.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.model.Coin;
import app.model.Nation;
import app.model.PositionFormatter;
import app.result.AppContext;
import app.search.SearchCriteria;
import app.stamps.StampsApp;
import app.storage.DataStore;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.ScreenSupport;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

@RunWith(RobolectricTestRunner.class)
@Config(application = StampsApp.class)
public class MascheraDialogFiltroTest {

    private Context context;
    private Nation nation;

    @Before
    public void openCollection() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, giving each one an open collection and the nation its stamps are
        // stored under.
        nation = ScreenTestSupport.openCollection(context);
    }

    private MascheraDialogFiltro open() {
        // setup() takes the activity through its creation and resume, so its spinners and fields
        // are ready to use.
        Intent intent = new Intent(context, MascheraDialogFiltro.class).putExtra("forWanted", false);
        return Robolectric.buildActivity(MascheraDialogFiltro.class, intent).setup().get();
    }

    /**
     * Compares each item's String.valueOf with the year and selects every match, so the last match
     * wins; if nothing matches, the selection is left as it was.
     */
    private static void selectValue(MascheraDialogFiltro filter, String year) {
        for (int i = 0; i < filter.yearSpinner.getCount(); i++) {
            if (year.equals(String.valueOf(filter.yearSpinner.getItemAtPosition(i)))) {
                filter.yearSpinner.setSelection(i);
            }
        }
    }

    @Test
    public void yearAndWeightFilterFindsTheMatchingStamps() {
        // Only this stamp meets both conditions below: the 1940 one fails the year, and the 1960
        // one, whose last value is 1, fails the weight.
        Coin match = ScreenTestSupport.storeStamp(nation, "1d", 1950, 3);
        ScreenTestSupport.storeStamp(nation, "2d", 1940, 3);
        ScreenTestSupport.storeStamp(nation, "3d", 1960, 1);
        MascheraDialogFiltro filter = open();
        // ">=" 1950 and ">" 2 mm
        filter.yearOperatorSpinner.setSelection(3);
        selectValue(filter, "1950");
        filter.weightOperator.setSelection(1);
        filter.weightField.setText("2");
        // OK ends the screen with its criteria stored in the result under "criterioRicerca".
        filter.findViewById(it.dv.pocket.engine.R.id.btnOK).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        SearchCriteria q = shadowOf(filter).getResultIntent().getParcelableExtra("criterioRicerca");
        // Runs the returned criteria over every nation in AppContext.data and expects exactly the
        // one matching stamp.
        List<Coin> found = CountryLookup.findItems(AppContext.data.nations, q, null);
        assertEquals(Collections.singletonList(match), found);
    }

    @Test
    public void savedSearchLoadsBack() {
        MascheraDialogFiltro filter = open();
        filter.weightOperator.setSelection(2);
        filter.weightField.setText("4");
        filter.kmField.setText("SG 1");
        // btnSalva asks for a name in a dialog whose view is an EditText; its positive button
        // stores the search.
        filter.findViewById(it.dv.pocket.engine.R.id.btnSalva).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("small");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the saving finish before a new screen reads the saved searches.
        ScreenTestSupport.settle();

        MascheraDialogFiltro again = open();
        // The saved search is listed at position 1; position 0 is the single entry still there
        // once it is deleted, as the last line counts.
        assertEquals("small", again.searchSpinner.getItemAtPosition(1).toString());
        again.searchSpinner.setSelection(1);
        // The listener is called directly so the form is filled from the selected search within
        // the test.
        again.onItemSelected(again.searchSpinner, null, 1, 1);
        assertEquals(2, again.weightOperator.getSelectedItemPosition());
        // The weight typed as "4" comes back formatted as "4.0".
        assertEquals("4.0", again.weightField.getText().toString());
        assertEquals("SG 1", again.kmField.getText().toString());

        // Deleted, it is gone; the cleared form is no search at all.
        again.findViewById(it.dv.pocket.engine.R.id.btnElimina).performClick();
        again.findViewById(it.dv.pocket.engine.R.id.btnClear).performClick();
        again.findViewById(it.dv.pocket.engine.R.id.btnOK).performClick();
        // With the form cleared, OK returns no criteria at all instead of an empty one.
        assertNull(shadowOf(again).getResultIntent().getParcelableExtra("criterioRicerca"));
        // A newly opened screen lists only the fixed entry, so the deletion was stored.
        assertEquals(1, open().searchSpinner.getCount());
    }

    /**
     * Two books; six stamps of 1950 placed as book, page, postal service, anomalous, authentic. The
     * first is in book 1 on page 1, of service 2, anomalous and not authentic; each other misses one.
     */
    private List<Coin> placedStamps() {
        for (int id = 1; id <= 2; id++) {
            // Book 1 is "Birds" and book 2 is "Ships"; each is stored under its id, and reload
            // makes the settings read them.
            PositionFormatter book = new PositionFormatter(id, id == 1 ? "Birds" : "Ships", 0, 0, "");
            book.id = id;
            DataStore.instance.insertRecord("PositionFormatter", String.valueOf(id), book);
        }
        CollectionSettings.reload(context);
        // Columns are book, page, service, anomalous and authentic; for example, book 2 alone
        // keeps only stamps[1], and book 1, page 1, service 2, anomalous and not authentic keeps
        // only stamps[0].
        int[][] places = {{1, 1, 2, 1, 0}, {2, 1, 2, 1, 0}, {1, 2, 2, 1, 0}, {1, 1, 3, 1, 0}, {1, 1, 2, 0, 0}, {1, 1, 2, 1, 1}};
        Coin[] stamps = new Coin[places.length];
        for (int i = 0; i < places.length; i++) {
            // The placement fields are set on the returned objects after storing, and the lookups
            // below compare against these same objects.
            stamps[i] = ScreenTestSupport.storeStamp(nation, "s" + i, 1950, 0);
            stamps[i].posLevel1 = places[i][0];
            stamps[i].posLevel2 = places[i][1];
            stamps[i].type = places[i][2];
            stamps[i].anomalous = places[i][3] == 1;
            stamps[i].authentic = places[i][4] == 1;
        }
        return Arrays.asList(stamps);
    }

    /** The slideshow from the desktop's menu (consultation, slideshow). */
    private static MascheraSlideShow slideshow() throws Exception {
        return ScreenSupport.open(MascheraSlideShow.class, ScreenSupport.fromDesktopMenu(0, 4));
    }

    @Test
    public void aBooksTableAndSlideshowHoldOnlyItsStamps() throws Exception {
        List<Coin> stamps = placedStamps();
        MascheraSlideShow show = slideshow();
        show.cboSlideMode.setSelection(5);
        // The listener is called directly so the gallery is rebuilt for mode 5, in which item 1 is
        // the second book.
        show.onItemSelected(show.cboSlideMode, null, 5, 5);
        ScreenTestSupport.settle();
        // The second book pressed long: its table, then its menu's Slideshow.
        show.showContextMenu(show.gallery, show.gallery, 1);
        // The table of book 2 ("Ships") holds one row, stamps[1].
        assertEquals(1, ((TableFixHeaders) show.findViewById(it.dv.pocket.engine.R.id.tabella)).getAdapter().getRowCount());
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Child 2 of the popup started the slideshow; it is opened from that intent and must show
        // stamps[1] alone.
        MascheraSlideShow book = ScreenSupport.open(MascheraSlideShow.class, shadowOf(show).getNextStartedActivity());
        assertEquals(stamps.subList(1, 2), book.moneteMostrate);
    }

    /** The slideshow's filter: its volume, page, postal service and anomalous / authentic rows keep the first stamp only. */
    @Test
    public void theVolumePageTypologyAndStateRowsNarrowTheSlideshow() throws Exception {
        List<Coin> stamps = placedStamps();
        MascheraSlideShow show = slideshow();
        show.findViewById(it.dv.pocket.engine.R.id.btnFiltra).performClick();
        // The filter is started for a result, and this same request intent is used to hand its
        // answer back below.
        Intent request = shadowOf(show).getNextStartedActivityForResult().intent;
        MascheraDialogFiltro filter = ScreenSupport.open(MascheraDialogFiltro.class, request);
        // With "Ships" at position 2, position 1 is the first book, "Birds".
        assertEquals("Ships", filter.volumeSpinner.getItemAtPosition(2).toString());
        filter.volumeSpinner.setSelection(1);
        // After a book is chosen, the page spinner offers page "1" at position 1.
        assertEquals("1", filter.pageSpinner.getItemAtPosition(1));
        filter.pageSpinner.setSelection(1);
        // Service 2 is picked through the typology button.
        ScreenTestSupport.pick(filter, it.dv.pocket.stamps.engine.R.id.btnTipologia, 2);
        // Anomalous once (with), authentic twice (without).
        filter.anomalousButton.performClick();
        filter.authenticButton.performClick();
        filter.authenticButton.performClick();
        filter.findViewById(it.dv.pocket.engine.R.id.btnOK).performClick();
        // The filter's result code and intent reach the slideshow as the answer to its request.
        shadowOf(show).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        ScreenTestSupport.settle();
        // Only stamps[0] passes book 1, page 1, service 2, anomalous and not authentic.
        assertEquals(stamps.subList(0, 1), show.moneteMostrate);
    }
}
