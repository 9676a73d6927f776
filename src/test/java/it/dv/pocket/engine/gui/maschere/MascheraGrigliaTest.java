/*
 * Robolectric tests that walk from the start screen through the desktop's popup menus into the
 * grid screen, then read its counter text and the items of its adapter. They use the desktop and
 * menu helpers of MascheraPaginaTest, so a change in the order of the menus' items breaks both
 * classes. Data is stored before the first screen is built, and the page size is set through
 * CollectionSettings. drain is called after each step that loads or pages, before the screen is
 * read.
 */
package it.dv.pocket.engine.gui.maschere;

import static it.dv.pocket.engine.gui.maschere.ConfigTestSupport.drain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.actions.CollectionSettings;
import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.storage.DataStore;
import app.storage.ItemSaver;
import it.dv.pocket.engine.R;

/** The grid of the stamps of a set, opened from the slide show of the sets, page by page. */
@RunWith(RobolectricTestRunner.class)
public class MascheraGrigliaTest {

    /**
     * Reads every cell of the adapter as a Coin and keeps only the names that are not empty, so
     * cells with an empty name do not count. It fits only grids of stamps, since an adapter of
     * nations fails the cast.
     */
    private static List<String> shown(MascheraGriglia grid) {
        List<String> names = new ArrayList<>();
        ListAdapter cells = grid.grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            String name = ((Coin) cells.getItem(i)).name;
            if (!name.isEmpty()) names.add(name);
        }
        return names;
    }

    /**
     * The collection is opened before the nation is saved, and the nation is returned so a test
     * can make its stamps with it.
     */
    private static Nation storeNation() throws Exception {
        ConfigTestSupport.openCollection(RuntimeEnvironment.getApplication());
        Nation gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        ItemSaver.save(gb, true);
        return gb;
    }

    @Test
    public void withoutASearchTheGridShowsTheNations() throws Exception {
        storeNation();
        MascheraDesktop desktop = MascheraPaginaTest.desktop(0);
        MascheraPaginaTest.choose(0);
        MascheraPaginaTest.choose(2);
        MascheraGriglia grid = Robolectric.buildActivity(MascheraGriglia.class,
                shadowOf(desktop).getNextStartedActivity()).setup().get();
        drain();
        assertEquals("1", ((TextView) grid.findViewById(R.id.txtContatore)).getText().toString());
        // Here the items are Nation objects, so the first cell is read as a Nation and shown() is
        // not used; the counter is 1 for the one stored nation.
        assertEquals("GB", ((Nation) grid.grid.getAdapter().getItem(0)).code);
    }

    /** Grid, then its Filter: the stamps of 1950 and later are listed. */
    @Test
    public void afterAFilterTheGridShowsTheStampsFound() throws Exception {
        Nation gb = storeNation();
        // Of these three stamps, the filter from 1950 keeps 1950 and 1960, which gives the counter
        // of 2 below.
        for (int year : new int[]{1840, 1950, 1960}) {
            Coin coin = new Coin(gb);
            coin.name = "Y" + year;
            coin.year = year;
            DataStore.instance.storeCoin(coin, true);
        }
        // Ten to a page is enough for the two stamps found, so shown() sees both on the first
        // page.
        CollectionSettings.put("MAX_RIGHE_TABELLA", "10");
        MascheraDesktop desktop = MascheraPaginaTest.desktop(0);
        MascheraPaginaTest.choose(0);
        MascheraPaginaTest.choose(2);
        MascheraGriglia grid = ScreenSupport.open(MascheraGriglia.class, shadowOf(desktop).getNextStartedActivity());
        ScreenSupport.click(grid, R.string.filter_dialog_title);
        ScreenSupport.filterFromYear(grid, "1950");

        assertEquals("2", ((TextView) grid.findViewById(R.id.txtContatore)).getText().toString());
        List<String> names = shown(grid);
        names.sort(null);
        assertEquals(List.of("Y1950", "Y1960"), names);
    }

    @Test
    public void theGridPagesThroughMoreStampsThanFitOnePage() throws Exception {
        Nation gb = storeNation();
        CardItem set = new CardItem();
        set.code = "VIC";
        set.name = "Victoria";
        set.type = 1;
        for (String name : new String[]{"A", "B", "C", "D", "E"}) {
            Coin coin = new Coin(gb);
            coin.name = name;
            DataStore.instance.storeCoin(coin, true);
            set.coinIds.add(coin.id);
        }
        DataStore.instance.cardDao().insert(set);
        // Two to a page: the five stamps split into pages of 2, 2 and 1, which the clicks below
        // check one page at a time.
        CollectionSettings.put("MAX_RIGHE_TABELLA", "2");

        MascheraDesktop desktop = MascheraPaginaTest.desktop(0);
        MascheraPaginaTest.choose(0);
        MascheraPaginaTest.choose(4);
        MascheraSlideShow show = Robolectric.buildActivity(MascheraSlideShow.class,
                shadowOf(desktop).getNextStartedActivity()).setup().get();
        drain();
        show.cboSlideMode.setSelection(1);
        show.onItemSelected(show.cboSlideMode, null, 1, 1);
        drain();
        // Opens the context menu of the gallery's first item; the sixth item of that menu starts
        // the grid of the set.
        show.showContextMenu(show.gallery, show.gallery, 0);
        MascheraPaginaTest.choose(5);
        MascheraGriglia grid = Robolectric.buildActivity(MascheraGriglia.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        drain();

        // The counter holds all 5 stamps of the set, while the first page lists only 2.
        assertEquals("5", ((TextView) grid.findViewById(R.id.txtContatore)).getText().toString());
        List<String> all = new ArrayList<>(shown(grid));
        assertEquals(2, all.size());
        grid.nextButton.performClick();
        drain();
        assertEquals(2, shown(grid).size());
        all.addAll(shown(grid));
        grid.nextButton.performClick();
        drain();
        assertEquals(1, shown(grid).size());
        all.addAll(shown(grid));
        all.sort(null);
        assertEquals(List.of("A", "B", "C", "D", "E"), all);
        // Two steps back from the third page return to the first, where startPointer is 0.
        grid.previousButton.performClick();
        grid.previousButton.performClick();
        drain();
        assertEquals(2, shown(grid).size());
        assertEquals(0, grid.startPointer);
    }
}
