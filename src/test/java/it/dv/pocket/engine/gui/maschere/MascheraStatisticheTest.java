/*
 * Checks the statistics screen against small collections with known numbers. The first test builds
 * nations and stamps only in memory. It reads the totals, the HTML summaries and the ranked lists,
 * then hands the screen a one-country search through the filter callback and checks the recomputed
 * figures. The other tests store stamps, reload the data and open the screen from the desktop
 * menu. They check the last-added list, the typological count tables and the counters and
 * missing-field table that follow each stamp's own fields.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import app.actions.AppUtils;
import app.model.Attribute;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.search.SearchCriteria;
import app.storage.DataStore;
import app.storage.ItemSaver;
import dispatch.StatisticsFilterCallback;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import items.CoinEntry;
import items.StatRow;
import tables.StatRowTableAdapter;
import callback.ActivityResult;

@RunWith(RobolectricTestRunner.class)
public class MascheraStatisticheTest {

    /**
     * Builds a stamp and adds it to the nation's list. The width is stored in weight and the
     * height in diameter, and the area check below multiplies the two, for example 20 by 25 gives
     * 500.
     */
    private static Coin stamp(Nation nation, int year, double valuation, double purchase, double width, double height) {
        Coin coin = new Coin(nation);
        coin.year = year;
        coin.valuation = valuation;
        coin.purchasePrice = purchase;
        coin.weight = width;
        coin.diameter = height;
        nation.coins.add(coin);
        return coin;
    }

    private static Nation nation(String code, String name) {
        Nation nation = new Nation();
        nation.code = code;
        nation.name = name;
        AppContext.data.nations.add(nation);
        return nation;
    }

    /**
     * Returns the HTML last loaded with a base URL into the WebView with that id.
     */
    private static String html(MascheraStatistiche screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void statisticsOfTheCollectionAndOfAFilteredPart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.data.load(context);
        Nation gb = nation("GB", "Great Britain");
        Nation it = nation("IT", "Italy");
        Coin dearest = stamp(gb, 1840, 100, 50, 20, 25);
        Coin smallest = stamp(gb, 1840, 40, 10, 20, 24);
        // This stamp and the 1870 Italian one have zero width and height, so they add nothing to
        // the measured area.
        stamp(gb, 1841, 0, 5, 0, 0);
        stamp(it, 1863, 10, 8, 22, 26);
        stamp(it, 1870, 50, 30, 0, 0);

        MascheraStatistiche screen = Robolectric.buildActivity(MascheraStatistiche.class).setup().get();

        assertEquals("2", ((TextView) screen.findViewById(R.id.stBtnTabNazioni)).getText().toString());
        assertEquals("5", ((TextView) screen.findViewById(R.id.stBtnTabMonete)).getText().toString());
        String value = html(screen, R.id.layStatValoreStr);
        // Valuations sum to 100 + 40 + 0 + 10 + 50 = 200.
        assertTrue(value, value.contains("<b>" + AppUtils.numberFormat.format(200) + "</b>"));
        // Among the value figures, 40 equals the 200 total split over the 5 stamps.
        assertTrue(value, value.contains("<b>" + AppUtils.numberFormat.format(40) + "</b>"));
        // Purchase prices sum to 50 + 10 + 5 + 8 + 30 = 103.
        assertTrue(value, value.contains("<b>" + AppUtils.numberFormat.format(103) + "</b>"));
        String years = html(screen, R.id.layStatAnniStr);
        // Four distinct years (1840, 1841, 1863, 1870), and two stamps fall in 1840.
        assertTrue(years, years.contains("<b>4</b>"));
        assertTrue(years, years.contains("1840(2)"));
        String area = html(screen, R.id.layStatAreaStr);
        // Only the three measured stamps count: 20 by 25 gives 500, 20 by 24 gives 480 and 22 by
        // 26 gives 572, and the sum is converted to the shown unit before formatting.
        assertTrue(area, area.contains(AppUtils.numberFormat.format(AppUtils.convertArea(500 + 480 + 572))));
        ListView dear = screen.findViewById(R.id.monetePiuCostose);
        // Item 0 of the list is not a stamp entry, so the dearest stamp, valued at 100, sits at
        // item 1.
        assertSame(dearest, ((CoinEntry) dear.getAdapter().getItem(1)).coin);
        // The smallest list (after its header, item 6) leads with a measured stamp, not one of no size.
        ListView sizes = screen.findViewById(R.id.monetePiuGrandi);
        assertSame(smallest, ((CoinEntry) sizes.getAdapter().getItem(7)).coin);

        // The filter screen hands back a search of one country: the statistics are computed again.
        SearchCriteria onlyItaly = SearchCriteria.create(Collections.singletonList(it), false, null, 0);
        // Italy is passed back as a Parcelable extra under the key "criterioRicerca" with
        // RESULT_OK, as if returned by the filter screen.
        new StatisticsFilterCallback(screen).onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("criterioRicerca", (android.os.Parcelable) onlyItaly)));

        assertEquals("1", ((TextView) screen.findViewById(R.id.stBtnTabNazioni)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.stBtnTabMonete)).getText().toString());
        // Only the Italian valuations remain: 10 + 50 = 60.
        assertTrue(html(screen, R.id.layStatValoreStr).contains("<b>" + AppUtils.numberFormat.format(60) + "</b>"));
    }

    @Test
    public void theLastAddedListShowsTheNewestStampFirstWithItsDate() throws Exception {
        ScreenSupport.newCollection();
        Nation gb = new Nation();
        gb.code = "GB";
        gb.name = "Great Britain";
        ItemSaver.save(gb, true);
        // The first and the last stamps get no insertion date from the test. The middle one gets
        // an early fixed date, so it must rank below the newest.
        DataStore.instance.storeCoin(new Coin(gb), true);
        Coin older = new Coin(gb);
        older.dataIns = "20200101";
        DataStore.instance.storeCoin(older, true);
        Coin latest = new Coin(gb);
        DataStore.instance.storeCoin(latest, true);
        AppContext.data.reload(RuntimeEnvironment.getApplication());

        // Menu, consultation, statistics.
        MascheraStatistiche screen = ScreenSupport.open(MascheraStatistiche.class, ScreenSupport.fromDesktopMenu(0, 5));
        ListView last = screen.findViewById(R.id.moneteUltime);
        CoinEntry top = (CoinEntry) last.getAdapter().getItem(1);
        assertEquals(latest.id, top.coin.id);
        // The top entry's text ends with today's date, formatted as the screen formats dates.
        assertTrue(top.text, top.text.endsWith(AppUtils.formatDate(AppUtils.dateFormat.format(new Date()))));
        // The test checks only item 3 for the older stamp, and reads no other items of the list.
        assertEquals(older.id, ((CoinEntry) last.getAdapter().getItem(3)).coin.id);
    }

    /** The counts of a typological table for the first two values of its list. */
    private static String counts(MascheraStatistiche screen, int table, int list) {
        StringBuilder counts = new StringBuilder();
        for (Attribute value : AppContext.data.getByPage(list).subList(0, 2))
            for (StatRow row : ((StatRowTableAdapter) ((TableFixHeaders) screen.findViewById(table)).getAdapter()).rows)
                if (row.label.equals(value.name)) counts.append(counts.length() > 0 ? " " : "").append(row.count);
        return counts.toString();
    }

    @Test
    public void theTypologicalTabCountsTheStampsByWatermarkBorderPostalServiceAndPrintType() throws Exception {
        ScreenSupport.newCollection();
        Nation gb = new Nation();
        gb.code = "GB";
        ItemSaver.save(gb, true);
        // Watermark, border, postal service and print type of each stamp: 1 the first of its list, 0 none.
        for (int[] codes : new int[][]{{1, 2, 1, 1}, {1, 0, 1, 2}, {2, 2, 0, 0}}) {
            Coin stamp = new Coin(gb);
            stamp.watermark = codes[0];
            stamp.border = codes[1];
            stamp.type = codes[2];
            stamp.printType = codes[3];
            DataStore.instance.storeCoin(stamp, true);
        }
        AppContext.data.reload(RuntimeEnvironment.getApplication());
        MascheraStatistiche screen = ScreenSupport.open(MascheraStatistiche.class, ScreenSupport.fromDesktopMenu(0, 5));
        // The typological tables are only checked after their tab is opened and made visible.
        screen.findViewById(R.id.btnStatTypos).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layStatTypos).getVisibility());
        assertEquals("2 1", counts(screen, R.id.stTabellaWatermarks, 2));
        assertEquals("0 2", counts(screen, R.id.stTabellaStampsBorder, 1));
        // The tables with ids stTabellaAnnoDa and stTabellaAnnoA are read against lists 4 and 3,
        // which match the type and printType fields set above.
        assertEquals("2 0", counts(screen, R.id.stTabellaAnnoDa, 4));
        assertEquals("1 1", counts(screen, R.id.stTabellaAnnoA, 3));
    }

    /** The stamp's own fields (FC, anomalous, copies, km, colours, period, grade, place) are counted. */
    @Test
    public void theCountsAndTheMissingFieldsFollowTheStampsFields() throws Exception {
        ScreenSupport.newCollection();
        Nation gb = new Nation();
        gb.code = "GB";
        ItemSaver.save(gb, true);
        // Stamp 0 is FC. Stamp 1 is anomalous with 2 copies. Only stamp 2 gets a km, one colour
        // entry, a period, a grade and a place. Stamp 3 has none of these.
        for (int i = 0; i < 4; i++) {
            Coin stamp = new Coin(gb);
            stamp.fc = i == 0;
            stamp.anomalous = i == 1;
            stamp.copies = i == 1 ? 2 : 0;
            if (i == 2) {
                stamp.km = "SG 1";
                stamp.getStamps().add(new app.items.StampItem("1", 0D));
                stamp.periodId = 1;
                stamp.grade = 2;
                stamp.posLevel1 = 1;
            }
            DataStore.instance.storeCoin(stamp, true);
        }
        AppContext.data.reload(RuntimeEnvironment.getApplication());

        MascheraStatistiche screen = ScreenSupport.open(MascheraStatistiche.class, ScreenSupport.fromDesktopMenu(0, 5));
        assertEquals("1", ((TextView) screen.findViewById(R.id.stFC)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.stAnomalie)).getText().toString());
        // The single stamp with copies set to 2 yields 2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.stDoppie)).getText().toString());
        StatRowTableAdapter missing = (StatRowTableAdapter) ((TableFixHeaders) screen.findViewById(R.id.stTabellaNI)).getAdapter();
        // Three stamps lack each of km, colours, period, grading and place.
        StringBuilder counts = new StringBuilder();
        // The five counts are appended without separators in this field order, so each must be the
        // single digit 3.
        for (int field : new int[]{R.string.km, R.string.material, R.string.period, R.string.grading, R.string.position})
            for (StatRow row : missing.rows)
                if (row.label.equals(screen.getString(field))) counts.append(row.count);
        assertEquals("33333", counts.toString());
    }
}
