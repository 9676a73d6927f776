/*
 * Computes and shows statistics for the coins chosen by the current search criteria: counts of
 * missing properties, value, year and area summaries, ranked coin lists, pie charts and, for stamp
 * collections, typology tables. onCreate wires the click listeners, sets thumbSize, runs
 * refreshStatistics once, then builds tabEntries and shows the totals tab. refreshStatistics makes
 * one pass over the filtered coins, feeding counters and the topCoins rankings through
 * insertTopCoin, then renders everything from them. onClick either opens detail tables or the
 * filter dialog, or changes searchCriteria and recomputes. StatRow.sortMode and StatRow.tableMode
 * are static and are set and reset around the steps that depend on them.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

import results.ScreenHandle;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyWebView;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.result.AppContext;
import app.result.BaseActivity;

import app.actions.AppUtils;
import actions.CoinListAdapter;
import app.actions.CountryLookup;
import app.actions.FieldSettings;
import app.actions.CollectionSettings;

import dispatch.StatisticsFilterCallback;

import app.stream.ActivityLauncher;

import app.ui.tasks.FilterDialog;

import app.model.Attribute;
import app.model.Coin;

import tables.StatRowTableAdapter;

import items.CoinEntry;
import app.search.SearchCriteria;
import items.StatRow;

/**
 * Questa classe estende {@link Activity} e contiene le funzionalità necessarie per la gestione della
 * activity delle statistiche
 */
public class MascheraStatistiche extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by the pie chart value formatter so slice values show with no decimals, e.g. 12.0 is
     * drawn as "12".
     */
    public static final DecimalFormat integerFormat = new DecimalFormat("#0");

    /**
     * Its checked state is sent to the detail tables as "flgSubColl" and copied into
     * searchCriteria when it is clicked.
     */
    public MyCheckButton               subCollCheck;
    /**
     * When null, filterCoins gets no criterion and resolve is not called. The sub-collection
     * checkbox creates one on first use.
     */
    public SearchCriteria              searchCriteria              = null;
    /**
     * Each entry is {title string resource, layout id, tab button id}. onClick finds a tab by
     * matching a view's content description to the title text, and showTab uses the other two ids.
     */
    public final List<int[]>     tabEntries = new ArrayList<>();

    /**
     * Registered at the end of onCreate and handed to FilterDialog.open, so it is null before
     * then.
     */
    public ScreenHandle<Intent> filterLauncher;
    /**
     * Pixel size of the flag icons in buildCoinList. It is set in onCreate before the first
     * refreshStatistics, which uses it.
     */
    public int thumbSize;

    /**
     * Each criterion keeps its own ranking in topCoins. TIPO_ARRIVO uses five slots and the others
     * ten, where slots 0-4 are filled with reverse=true and slots 5-9 with reverse=false.
     */
    public enum SortCriterion { TIPO_ARRIVO, TIPO_PESO, TIPO_AREA, TIPO_VALORE, TIPO_ANNO }
    /**
     * Rebuilt with fresh empty arrays at the start of every refreshStatistics, so rankings never
     * carry over between filters.
     */
    public final Map<SortCriterion, Coin[]> topCoins = new HashMap<>();

    /**
     * Draws one pie chart from StatRow counts. Rows with a zero count get no slice, and the
     * caller's text goes in the centre.
     */
    public final void drawPieChart(final List<StatRow> data, final int chartID, final String countCenterText) {
        final PieChart myPieChart = (PieChart) findViewById(chartID);

        // la descrizione non la voglio visualizzare
        myPieChart.getDescription().text = "";

        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // rowIndex counts rows already processed. For chartNI the loop stops once all but the last
        // row are done, e.g. with 4 rows only indices 0-2 can become slices. That last row's count
        // is what refreshStatistics passes as the centre text.
        int rowIndex =0;
        for (StatRow row : data) {
            if (row.count > 0) {
                pieEntries.add(new PieEntry(row.count, row.label));
            }
            rowIndex++;
            if (chartID == R.id.chartNI && rowIndex == data.size() - 1) {
                // l'ultima riga è mostrata al centro del grafico
                break;
            }
        }

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(3f);
        dataSet.selectionShift = Utils.convertDpToPixel(5f);
        dataSet.valueTextSize = Utils.convertDpToPixel(getResources().getDimension(R.dimen.small_textsize));
        // COLORFUL_COLORS plus one extra blue. MPAndroidChart cycles through the colour list by
        // index when there are more slices than colours.
        final ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        colors.add(Color.rgb(0x33, 0xb5, 0xe5));
        dataSet.colors = colors;

        PieData pieData = new PieData(dataSet);
        myPieChart.setEntryLabelColor(Color.BLACK);
        pieData.setValueTextColor(Color.BLACK);

        // Values reach the formatter as floats. The "#0" pattern prints them as whole numbers.
        pieData.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return integerFormat.format(value);
            }
        } );

        myPieChart.setData(pieData);
        // Setting slice space again after setData means slices are drawn with no gap, not the 3f
        // set earlier.
        dataSet.setSliceSpace(0f);
        myPieChart.setCenterText(countCenterText);
        myPieChart.animateXY(1500, 1500);
        myPieChart.getLegend().enabled = false;
        // On compact layouts only the chartNI chart stays visible and every other chart is removed
        // from layout.
        myPieChart.setVisibility(chartID != R.id.chartNI && AppUtils.isCompact(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Inserts coin into one half of a ranking array. reverse=true works on slots 0-4 and false on
     * slots 5-9. It walks the half and stops at the first slot that is empty or whose coin should
     * rank after the new one. It then shifts the rest of the half down by one and drops the half's
     * last coin. The five-slot TIPO_ARRIVO array is only ever called with reverse=true, which
     * keeps i within 0-4.
     */
    public final void insertTopCoin(final Coin[] topCoins, final Coin coin, final SortCriterion type, final boolean reverse) {
        for (int i = (reverse ? 0 : 5), end = i + 5; i < end; i++) {
            boolean shift = true;
            // An empty slot leaves shift true, so a coin always lands in the first free slot if no
            // earlier slot beats it. Each half therefore holds min(number of coins, 5) entries.
            Coin current = topCoins[i];
            if (current != null) {
                switch (type) {
                    case TIPO_PESO:
                        // A stored zero weight is always displaced. The reverse half keeps heavier
                        // coins first. The other half keeps lighter ones first and never lets a
                        // zero-weight coin pass a weighed one. Comparisons are strict, so on a tie
                        // the earlier coin stays ahead.
                        shift = current.weight == 0 || (reverse ? current.weight < coin.weight : current.weight > coin.weight && coin.weight > 0);
                        break;
                    case TIPO_AREA:
                        double currentArea = AppUtils.getArea(current);
                        double coinArea = AppUtils.getArea(coin);
                        // Same rule as weight: a zero area (no width or height) is replaced
                        // first, and never gets ahead of a measured coin in the ascending half.
                        // Otherwise strict, so on equal area the coin inserted earlier stays ahead.
                        shift = currentArea == 0 || (reverse ? currentArea < coinArea : currentArea > coinArea && coinArea > 0);
                        break;
                    case TIPO_VALORE:
                        double currentValue = CountryLookup.getValue(current);
                        double coinValue = CountryLookup.getValue(coin);
                        // Same pattern as weight, using the value from CountryLookup.getValue:
                        // descending in slots 0-4, ascending in slots 5-9, and zero values
                        // displaced first.
                        shift = currentValue == 0d || (reverse ? currentValue < coinValue : currentValue > coinValue && coinValue > 0);
                        break;
                    case TIPO_ANNO: {
                        // A stored year of 0 leaves shift true, so an undated coin is always
                        // displaced. Slots 0-4 end up in ascending year order and skip coins with
                        // no positive year. Slots 5-9 end up in descending year order. For
                        // example, with 1950 stored, 1900 goes ahead of it in slots 0-4, and 2001
                        // goes ahead of it in slots 5-9.
                        if (current.year != 0) {
                            int currentYear = current.year;
                            int coinYear = coin.year;
                            shift = !(reverse
                                    ? currentYear <= coinYear || coinYear <= 0
                                    : currentYear >= coinYear);
                    }   }
                    break;
                    case TIPO_ARRIVO:
                    default:
                        // arrivalOrder runs from 1 upward, so the subtraction cannot overflow. The
                        // coin with the higher order goes first, e.g. order 40 is placed ahead of
                        // order 12.
                        shift = current.arrivalOrder - coin.arrivalOrder < 0;
                        break;
                }
            }

            if (shift) {
                // Moves the coins from i to the end of the half down one place. Example: i=6
                // copies 4-6%5=3 coins from slots 6-8 into slots 7-9, overwriting the coin in slot
                // 9.
                System.arraycopy(topCoins, i, topCoins, i + 1, 4 - i % 5);
                topCoins[i] = coin;
                break;
    }   }   }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stBtnTabNazioni
        ||  v.getId() == R.id.stBtnTabMonete
        ||  v.getId() == R.id.stBtnTabValore
        ||  v.getId() == R.id.stBtnTabAnno
        ||  v.getId() == R.id.stBtnTabNonIdent) {
            // The chosen tipoTabella code and the sub-collection flag go to MascheraTabelle. Only
            // the coins table also receives the current search criteria, and only when one exists.
            Bundle extras = new Bundle();
            extras.putBoolean("flgSubColl", subCollCheck.checked);
            if      (v.getId() == R.id.stBtnTabAnno     ) { extras.putInt("tipoTabella", 1);                      }
            else if (v.getId() == R.id.stBtnTabValore   ) { extras.putInt("tipoTabella", 2);                      }
            else if (v.getId() == R.id.stBtnTabNonIdent ) { extras.putInt("tipoTabella", 4);
                                                            extras.putInt("nonIdentTabella", 0);  }
            else if (v.getId() == R.id.stBtnTabMonete   ) {
                extras.putInt("tipoTabella", 5);
                if (searchCriteria != null)
                    extras.putParcelable("criterioRicerca", searchCriteria);
            } else   {  extras.putInt("tipoTabella", 0);                      }
            ActivityLauncher.start(MascheraTabelle.class, extras, this);
        } else if (v.getId() == R.id.btnFiltro) {
            FilterDialog.open(this, filterLauncher,false, searchCriteria);
        } else if (v.getId() == R.id.chkSubColl) {
            // With existing criteria, the checkbox sets subCollection to 1 or 0, and mainOnly
            // becomes true exactly when subCollection is 0. Without criteria, a new one is created
            // with fixed arguments. Either way the statistics are then recomputed.
            if (searchCriteria != null)
            {
                searchCriteria.subCollection = subCollCheck.checked ? 1 : 0;
                searchCriteria.mainOnly = searchCriteria.subCollection == 0;
            }
            else
                searchCriteria = SearchCriteria.create(null, false, null, 1);
            refreshStatistics();
        } else {
            // Depends on each tab button's content description being exactly the localized title
            // stored in tabEntries.
            final String title = v.getContentDescription().toString();
            for ( int[] entry : tabEntries)
                if (getString(entry[0]).equals(title))
                    showTab(entry[0]);
    }   }

    /**
     * An index of -1 means the label is absent from the list, so its count reads as 0 and is never
     * written.
     */
    public final int countAt(int index, int[] freq) {
        return index == -1 ? 0 : freq[index];
    }

    public final void increment(int index, int[] freq) {
        if (index != -1) freq[index]++;
    }

    /**
     * Compares against the resolved string on each step and scans from the end, so if a label
     * appears twice the later position is returned. It returns -1 when the label is not found.
     */
    public final int indexOfString(int resID, String[] array) {
        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i].equals(getString(resID))) {
                return i;
        }   }
        return -1;
    }

    /**
     * Recomputes every statistic from the coins chosen by searchCriteria and refills all views.
     * Counters are local, and the rankings go into topCoins.
     */
    public final void refreshStatistics() {
        // stati[i] counts the coins missing the property named by statiColl[i]. The two arrays
        // stay aligned for building the table rows.
        final String[]     statiColl = AppContext.config.getNotIdentifiedList(getBaseContext());
        final int          size      = statiColl.length;
        final int[]  stati     = new int[size];

        final int[]  places    = new int[AppUtils.places.length];
        final int[]  seriesNew = new int[AppUtils.series.length];

        // The typology counters have one slot per attribute on pages 2, 1, 4 and 3. fillTable
        // later reads the same pages to name them. They are empty arrays when the collection is
        // not of stamps.
        final int[]  watermarks   = new int[AppContext.isStampCollection ? AppContext.data.getByPage(2).size() : 0];
        final int[]  bordi        = new int[AppContext.isStampCollection ? AppContext.data.getByPage(1).size() : 0];
        final int[]  tipoPoste    = new int[AppContext.isStampCollection ? AppContext.data.getByPage(4).size() : 0];
        final int[]  tipoStampa   = new int[AppContext.isStampCollection ? AppContext.data.getByPage(3).size() : 0];
        final int[]  tipoForma    = new int[0];

        Arrays.fill(places   , 0);
        Arrays.fill(seriesNew, 0);
        Arrays.fill(watermarks  , 0);
        Arrays.fill(bordi       , 0);
        Arrays.fill(tipoPoste   , 0);
        Arrays.fill(tipoStampa  , 0);
        Arrays.fill(tipoForma   , 0);

        for (int i = size - 1; i >= 0; i--)
            stati[i] = 0;

        // indice di ogni stato nell'elenco degli stati della collezione
        final int maskTotal         = indexOfString(R.string.total              , statiColl);
        final int maskNoPrice       = indexOfString(R.string.price              , statiColl);
        final int maskNoWeight      = indexOfString(R.string.weight             , statiColl);
        final int maskNoYear        = indexOfString(R.string.year               , statiColl);
        final int maskNoValue       = indexOfString(R.string.value              , statiColl);
        final int maskNoImage       = indexOfString(R.string.picture            , statiColl);
        final int maskNoDiameter    = indexOfString(R.string.diameter           , statiColl);
        final int maskNoMaterial    = indexOfString(R.string.material           , statiColl);
        final int maskNoKM          = indexOfString(R.string.km                 , statiColl);
        final int maskNoPeriod      = indexOfString(R.string.period             , statiColl);
        final int maskNoGrading     = indexOfString(R.string.grading            , statiColl);
        final int maskNoPlace       = indexOfString(R.string.position           , statiColl);
        final int maskNoShape       = indexOfString(R.string.shape              , statiColl);
        final int maskBorder        = indexOfString(R.string.border             , statiColl);
        final int maskWatermark     = indexOfString(R.string.watermark          , statiColl);

        for (SortCriterion type : SortCriterion.values()) {
            // Five slots for arrivals and ten for the other criteria, where the second half holds
            // the opposite ordering.
            final Coin[] top = new Coin[type == SortCriterion.TIPO_ARRIVO ? 5 : 10];
            for (int i = top.length - 1; i >=  0; i--)
                top[i] = null;
            topCoins.put(type, top);
        }

        final List<StatRow> years = new ArrayList<>();
        // monete delle nazioni filtrate secondo il criterio di ricerca
        final List<Coin>   listaMonete = CountryLookup.filterCoins(AppContext.config.nations, searchCriteria,
                searchCriteria == null ? null : searchCriteria.resolve(AppContext.config.collection));
        // The arrival order follows the insert date (dataIns), then the order of storing (id).
        final List<Coin> arrivals = new ArrayList<>(listaMonete);
        // Dates are compared as strings, so a null dataIns sorts as the text "null". arrivalOrder
        // is written back onto the shared Coin objects and runs 1..n. For example, two coins with
        // the same date and ids 7 and 3 get orders 1 (id 3) and 2 (id 7).
        arrivals.sort(Comparator.comparing((Coin c) -> String.valueOf(c.dataIns)).thenComparingLong(c -> c.id));
        for (int i = 0; i < arrivals.size(); i++)
            arrivals.get(i).arrivalOrder = i + 1;
        String paese             = null;
        int            nFC                = 0;
        int            nAnomalie          = 0;
        int            nDoppie            = 0;
        int            nMonete = 0, nNazioni = 0, senzaValutazione = 0;
        double         area = 0d, totaleValore = 0d, totaleAcquisto = 0d;
        int            numeroAree = 0;
        // Single pass that feeds every counter and every ranking.
        for (Coin coll : listaMonete) {
            // aggiorno il numero di monete e nazioni
            nMonete++;
            // Counts changes of nation name between consecutive coins, starting from null so the
            // first coin counts. Nations in the order A, A, B, A give 3, so the number matches
            // distinct nations only when the list is grouped by nation.
            if ( !coll.nation.name.equals(paese) )
                nNazioni++;

            String desc;
            paese = coll.nation.name;

            if (coll.fc) nFC++;

            totaleValore += CountryLookup.getValue(coll);
            totaleAcquisto += coll.purchasePrice;

            // A price counts as missing when either the currency is empty or the amount is zero.
            if (coll.priceCurrency.equals("") || coll.price == 0d)
                increment(maskNoPrice, stati);

            if ( coll.anomalous )
                nAnomalie++;

            // Sums the copies field of each coin, not the number of coins that have copies.
            nDoppie += coll.copies;

            // Written as a negation so that zero, negative and NaN weights all count as missing.
            if ( !(coll.weight > 0d) )
                increment(maskNoWeight, stati);

            // Every coin is offered to both halves of each ranking, except arrivals, which only
            // uses the descending half.
            for (SortCriterion criterion : SortCriterion.values()) {
                insertTopCoin(topCoins.get(criterion), coll, criterion, true);
                if (criterion != SortCriterion.TIPO_ARRIVO)
                    insertTopCoin(topCoins.get(criterion), coll, criterion, false);
            }

            // Only coins with both measurements positive add to the area total and to numeroAree,
            // which is the divisor for the average area.
            if (coll.diameter > 0d && coll.weight > 0d ) {
                numeroAree++;
                area += AppUtils.getArea(coll);
            }

// controllo che l'anno di questa moneta sia interno a quelli di gia' presenti nel resoconto.
            desc = coll.year == 0 ? "" :"" + coll.year;
            StatRow yearRow = CountryLookup.findRow(years, desc);
            if (null == yearRow) {
                years.add(new StatRow(coll.year == 0 ? "" : "" + coll.year, 1, 0d, 0, 0, 0, 0d, ""));
            }
            else {
                yearRow.count++;
            }

// salvataggio degli altri dati di riassunto
            if (coll.year == 0)
                increment(maskNoYear, stati);
            if (coll.faceValue == 0) {
                increment(maskNoValue, stati);
            }
            if (coll.pictureId == null || coll.pictureId == 0)
                increment(maskNoImage, stati);

            if (coll.diameter == 0d)
                increment(maskNoDiameter, stati);

            if (coll.stampItems.size() == 0)
                increment(maskNoMaterial, stati);

            if (coll.km.equals("")) {
                increment(maskNoKM, stati);
            }

            if (coll.periodId == 0) {
                increment(maskNoPeriod, stati);
            }
            if (coll.grade == 0) {
                increment(maskNoGrading, stati);
            }
            if (coll.posLevel1 == 0) {
                increment(maskNoPlace, stati);
            }
            if (coll.isTotal()) {
                increment(maskTotal, stati);
            }

            // For stamps, attribute codes are 1-based, so code n increments slot n-1. A zero
            // watermark or border counts as missing. A zero type or print type is not counted
            // anywhere.
            if (AppContext.isStampCollection) {
                if (coll.watermark > 0)
                    watermarks[coll.watermark - 1]++;
                else
                    increment(maskWatermark, stati);
                if (coll.border > 0)
                    bordi[coll.border - 1]++;
                else
                    increment(maskBorder, stati);
                if (coll.type > 0)
                    tipoPoste[coll.type - 1]++;
                if (coll.printType > 0)
                    tipoStampa[coll.printType - 1]++;
            }

            if (coll.valuation == 0d) {
                senzaValutazione++;
            }
    }

// statistiche sugli anni
        // ordinamento degli anni
        StatRow.sortMode = 1;
        // sortMode is static and is reset to 0 right after sorting, so other sorts of StatRow use
        // the default ordering.
        Collections.sort(years);
        StatRow.sortMode = 0;
        // The empty-label row for undated coins is not a real year. When any coin lacks a year it
        // is subtracted, e.g. 6 rows become 5 years.
        final int nAnniTotali = years.size() - (countAt(maskNoYear, stati) > 0 ? 1 : 0);

        // comporre la stringa con gli anni piu comuni
        final StringBuilder anniString = new StringBuilder();
        // Takes up to three rows from the end of the sorted list, last one first. A line break is
        // always added per step, so two rows give "1990(4)<br>1985(2)<br><br>".
        for (int i = 0; i < 3; i++ ) {
            if (years.size() > i) {
                final StatRow row = years.get(years.size() - i - 1);
                anniString.append(row.label).append("(").append(row.count).append(")");
            }
            anniString.append( "<br>" );
        }

        final List<StatRow> dati = new ArrayList<>();
        // tableMode is static and stays 1 until the typology tables below are built. Every StatRow
        // created, sorted or given to a StatRowTableAdapter in between uses it.
        StatRow.tableMode = 1;
        // One row per property with its percentage of the filtered coins. For example, 3 out of 12
        // gives 25.0. With no coins the percentage is 0 instead of dividing by zero.
        for (int i = 0; i < statiColl.length; i++) {
            dati.add(
                new StatRow(
                    statiColl[i], stati[i], nMonete == 0 ? 0 : ((stati[i] * 100d) / (double) nMonete),
                    0, 0,
                    2, 0d, ""
            ));
        }

        // Sorting then reversing inverts the StatRow ordering. The last row of dati is the one
        // shown in the centre of the NI chart.
        Collections.sort(dati);
        Collections.reverse(dati);
        ((TextView)findViewById(R.id.stBtnTabNazioni)).setText(String.valueOf(nNazioni));
        ((TextView)findViewById(R.id.stBtnTabMonete)).setText(String.valueOf(nMonete));
        ((TextView)findViewById(R.id.stFC)).setText(String.valueOf(nFC));
        ((TextView)findViewById(R.id.stAnomalie)).setText(String.valueOf(nAnomalie));
        ((TextView)findViewById(R.id.stDoppie)).setText(String.valueOf(nDoppie));
        ((TextView) findViewById(R.id.stMedia)).setText(
            getString(R.string.param_param_param,
                nNazioni == 0 ? "0" : AppUtils.numberFormat.format((double)nMonete/(double)nNazioni),
                " ",
                getString(R.string.coinsOncountries)
        ));

        // The row labelled as not identified in the value summary shows the count of coins with no
        // price or currency.
        final int onlyNotIdentified = countAt(maskNoPrice, stati);
        // Short unit suffixes built from the first three characters plus a dot, e.g. a title such
        // as "Country" becomes "Cou.".
        final String item = getString(R.string.item).substring(0, 3 )+".";
        final String country = getString(R.string.country).substring(0, 3 )+".";
        // Riassunto del VALORE della collezione
        String tabella = "<table>";
        tabella += "<tr><td>"+ getString(R.string.total)+"</td><td align='right'><b>"+
                AppUtils.numberFormat.format(totaleValore)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"</b></td></tr>";
        tabella += "<tr><td>"+ getString(R.string.average)+"</td><td align='right'><b>"+
                AppUtils.numberFormat.format(nMonete > 0 ? totaleValore/nMonete : 0d)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"/"+item+"</b></td>";
        // The per-country average column is left out when there is exactly one nation. With zero
        // nations it shows 0 rather than dividing.
        if (nNazioni != 1) {
            tabella += "<td align='right'><b>"+ AppUtils.numberFormat.format(nNazioni > 0 ? totaleValore / nNazioni : 0d)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"/"+country+"</b></td>";
        }
        tabella += "</tr>";

        tabella += "<tr><td>"+ getString(R.string.total_purchased)+"</td><td align='right'><b>"+
                AppUtils.numberFormat.format(totaleAcquisto)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"</b></td></tr>";
        tabella += "<tr><td>"+ getString(R.string.average_purchased)+"</td><td align='right'><b>"+
                AppUtils.numberFormat.format(nMonete > 0 ? totaleAcquisto/nMonete : 0d)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"/"+item+"</b></td>";
        if (nNazioni != 1) {
            tabella += "<td align='right'><b>"+ AppUtils.numberFormat.format(nNazioni > 0 ? totaleAcquisto / nNazioni : 0d)+"</b></td><td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"/"+country+"</b></td>";
        }
        tabella += "</tr>";

        tabella += "<tr><td>"+ getString(R.string.notIdentified)+"</td><td align='right'><b>"+onlyNotIdentified+"</b></td>";
        tabella += "<td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"</b></td></tr>";
        tabella += "<tr><td>"+ getString(R.string.withoutEvaluation)+"</td><td align='right'><b>"+senzaValutazione+"</b></td>";
        tabella += "<td><b>"+CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO")+"</b></td></tr>";
        ((MyWebView) findViewById(R.id.layStatValoreStr)).setHtml(tabella);

        // Riassunto degli ANNI della collezione
        tabella = new StringBuilder("<table>").append("<tr><td>")
                .append(getString(R.string.notIdentified)).append("</td><td align='right'><b>").append(countAt(maskNoYear, stati)).append("</b></td></tr>")
                .append("<tr><td>").append(getString(R.string.yearsTotal)).append("</td><td align='right'><b>").append(nAnniTotali).append("</b></td></tr>")
                .append("<tr><td>").append(getString(R.string.commonYears)).append("</td><td align='right'><b>").append(anniString.toString()).append("</b></td></tr>")
                .toString();
        ((MyWebView)findViewById(R.id.layStatAnniStr)).setHtml(tabella);

        // Riassunto DIMENSIONI della collezione
        final int onlyNotIdentifiedDimensions = Math.max(countAt(maskNoWeight, stati), countAt(maskNoDiameter, stati));
        // When the unit setting is "1" the area labels read cm2, otherwise mm2. The same test is
        // repeated in buildCoinList.
        final boolean squareMm = "1".equals(CollectionSettings.get("UNITAMISURA"));
        tabella = "<table>"
                + "<tr><td>" + getString(R.string.totalArea) + "</td><td align='right'><b>"
                        + AppUtils.numberFormat.format(AppUtils.convertArea(area)) + "</b></td><td><b>" + getString(squareMm ? R.string.uom_area_cm2 : R.string.uom_area_mm2) + "</b></td></tr>"
                + "<tr><td>" + getString(R.string.averageArea) + "</td><td align='right'><b>" + AppUtils.numberFormat.format(AppUtils.convertArea(numeroAree > 0 ? area / numeroAree : 0d)) + "</b></td><td><b>" + getString(squareMm ? R.string.uom_area_cm2 : R.string.uom_area_mm2) + "</b></td></tr>"
                + "<tr><td>" + getString(R.string.notIdentified) + "</td><td align='right'><b>" + onlyNotIdentifiedDimensions + "</b></td>"
                        + "<td>&nbsp;</td></tr>"
                + "</table>";
        ((MyWebView)findViewById(R.id.layStatAreaStr)).setHtml(tabella);

        // The arrival list passes -1, so it gets only a title row and no second header.
        ListView lista = (ListView) findViewById(R.id.moneteUltime);
        lista.setAdapter( new CoinListAdapter(
            this, buildCoinList(SortCriterion.TIPO_ARRIVO, R.string.lastCoins, -1)
        ) );

        lista = (ListView) findViewById(R.id.monetePiuCostose);
        lista.setAdapter( new CoinListAdapter(
            this, buildCoinList(SortCriterion.TIPO_VALORE, R.string.expensiveCoins, R.string.cheaperCoins)
        ) );

        lista = (ListView) findViewById(R.id.monetePiuVecchie);
        lista.setAdapter( new CoinListAdapter(
            this, buildCoinList(SortCriterion.TIPO_ANNO, R.string.oldCoins, R.string.recentCoins)
        ) );

        lista = (ListView) findViewById(R.id.monetePiuGrandi);
        lista.setAdapter( new CoinListAdapter(
            this, buildCoinList(SortCriterion.TIPO_AREA, R.string.biggerCoins, R.string.smallerCoins)
        ) );

// Riassunto delle NON IDENTIFICATE della collezione
        ((TableFixHeaders)findViewById(R.id.stTabellaNI)).setAdapter(
            new StatRowTableAdapter(this, R.string.property,
                dati,
                false, true,
                R.string.app_name
        ));
        // Each stamp table reads the same attribute page used to size its counter array, so the
        // row names line up with the counts.
        if (AppContext.isStampCollection) {
            fillTable(watermarks, 2, nMonete, R.id.stTabellaWatermarks, R.string.watermark);
            fillTable(bordi, 1, nMonete, R.id.stTabellaStampsBorder, R.string.border);
            fillTable(tipoPoste, 4, nMonete, R.id.stTabellaAnnoDa, R.string.postal_service);
            fillTable(tipoStampa, 3, nMonete, R.id.stTabellaAnnoA, R.string.print_type);
        }
        // Restored only after the last StatRowTableAdapter is built, ending the span that needs
        // table mode 1.
        StatRow.tableMode = 0;

        // The NI chart leaves out the last row of dati and shows its count in the centre instead.
        // The year chart shows the number of year rows, including the undated row, in its centre.
        drawPieChart(dati, R.id.chartNI, dati.isEmpty() ? "0" : ""+dati.get(dati.size() - 1).count);
        drawPieChart(years, R.id.chartYears, years.isEmpty() ? "0" : ""+years.size());
    }

    /**
     * Turns one ranking from topCoins into list entries. Empty slots are skipped, a title header
     * goes first, and, when lastRID is not -1, a second header is placed between the two halves.
     */
    public final List<CoinEntry> buildCoinList(final SortCriterion sortBy, int titleRID, int lastRID) {
        final Coin[] coins = topCoins.get(sortBy);
        final List<CoinEntry> tabData = new ArrayList<>();
        final boolean squareMm = "1".equals(CollectionSettings.get("UNITAMISURA"));
        Bitmap icon;
        if (coins != null) {
            StringBuilder annoStr;
            Drawable drawable;
            for (Coin c : coins) {
                if (c != null) {
                    // Flag icon sized by thumbSize. When no bitmap comes back, a pixel drawable is
                    // used as the entry image.
                    icon = c.nation.getFlagBitmap(null, thumbSize, thumbSize);
                    annoStr = new StringBuilder();
                    // Each line reads as " faceValue - measure", where the measure depends on the
                    // ranking criterion.
                    annoStr.append(" ").append(c.faceValue).append(" - ");
                    switch (sortBy) {
                        case TIPO_ARRIVO:
                            annoStr.append(AppUtils.formatDate(c.dataIns));
                        break;
                        case TIPO_PESO:
                            annoStr.append(c.weight == 0 ? "?" : AppUtils.numberFormat.format(c.weight)).append(' ').append(getResources().getString(R.string.uom_weight));
                        break;
                        case TIPO_AREA:
                            annoStr.append(AppUtils.numberFormat.format(AppUtils.convertArea(c.diameter * c.weight)));
                            annoStr.append(' ').append(getResources().getString(squareMm ? R.string.uom_area_cm2 : R.string.uom_area_mm2));
                        break;
                        case TIPO_VALORE:
                            annoStr.append(AppUtils.numberFormat.format(CountryLookup.getValue(c)));
                            annoStr.append(' ').append(CollectionSettings.get("SIMBOLO_VALUTA_RIFERIMENTO"));
                        break;
                        case TIPO_ANNO:
                            annoStr.append(c.year);
                        break;
                    }
                    drawable = icon == null ? AppUtils.getDrawable(R.drawable.pixel) : new BitmapDrawable(getResources(), icon);
                    tabData.add( new CoinEntry(drawable, annoStr.toString(), c) );
            }   }
        }
        // righe d'intestazione della lista
        Coin header = new Coin(null);
        switch (sortBy) {
            case TIPO_ARRIVO:
                header.headerType = -16;
            break;
            case TIPO_PESO:
                header.headerType = -7;
            break;
            case TIPO_AREA:
                header.headerType = -8;
            break;
            case TIPO_VALORE:
                header.headerType = -17;
            break;
            case TIPO_ANNO:
                header.headerType = 3;
            break;
        }
        // The title header is a placeholder Coin whose headerType is picked per criterion above.
        tabData.add(0,
            new CoinEntry(null, getString(titleRID), header)
        );
        if (lastRID > -1) {
            Coin lastHeader = new Coin(null);
            // The second header uses the negated code of the first, e.g. -7 becomes 7.
            lastHeader.headerType = -header.headerType;
            // Each half holds the same number of coins, so the midpoint falls after the first
            // half. With 10 coins the size after the title is 11, giving (11+1)/2 = 6, which
            // places the header after the title and five coins.
            tabData.add((tabData.size() + 1) / 2,
                new CoinEntry(null, getString(lastRID), lastHeader)
            );
        }

        return tabData;
    }

    /**
     * Builds one typology table from per-attribute counts. freqs[i] is named by attribute i of
     * page attrType, so freqs must be sized from the same page. The percentages use nColl and are
     * 0 when nColl is 0.
     */
    public final void fillTable(final int[] freqs, final int attrType, final int nColl, final int idTable, final int idTitle) {
        final List<Attribute>  attrs = AppContext.data.getByPage(attrType);
        final List<StatRow> tabData = new ArrayList<>();
        for (int i = 0; i < freqs.length; i++) {
            tabData.add(new StatRow(
                attrs.get(i).name,
                freqs[i],
                nColl == 0 ? 0 : (freqs[i] * 100d) / nColl,
                    0, 0,
                    2, 0d, ""
            ));
        }
        // Same sort-then-reverse ordering as the not-identified table. It relies on the caller
        // having set StatRow.tableMode.
        Collections.sort(tabData);
        Collections.reverse(tabData);
        ((TableFixHeaders)findViewById(idTable)).setAdapter(
            new StatRowTableAdapter(this, idTitle,
                tabData,
                false, true,
                R.string.app_name
        ));
    }

    /**
     * Shows the detail button tied to a tab only while that tab is selected. Each tab layout is
     * made visible and its button checked only when it matches titleRID.
     */
    public final void showTab(final int titleRID) {
        findViewById(R.id.stBtnTabValore     ).setVisibility(titleRID == R.string.valuations    ? View.VISIBLE : View.GONE);
        findViewById(R.id.stBtnTabAnno       ).setVisibility(titleRID == R.string.year          ? View.VISIBLE : View.GONE);
        findViewById(R.id.stBtnTabNonIdent   ).setVisibility(titleRID == R.string.notIdentified ? View.VISIBLE : View.GONE);
        for ( int[] entry : tabEntries) {
            findViewById(entry[1]).setVisibility(titleRID == entry[0] ? View.VISIBLE : View.GONE);
            ((MyTabButton)findViewById(entry[2])).setChecked(titleRID == entry[0]);
    }   }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // initLayout must come first, since every findViewById below needs the inflated layout.
        initLayout(savedInstanceState, R.string.help_statistics, R.layout.maschera_statistiche, true);
        // Flag thumbnails take 80% of the scaled table row height. This is computed before
        // refreshStatistics, whose coin lists use it.
        thumbSize = (int) (0.8f * AppUtils.scale(this, getResources().getDimension(R.dimen.table_body_row_height)));
        findViewById(R.id.btnFiltro).setOnClickListener(this);
        subCollCheck = (MyCheckButton)findViewById(R.id.chkSubColl);
        subCollCheck.setOnClickListener(this);

        findViewById(R.id.btnStatTotals     ).setOnClickListener(this);
        findViewById(R.id.btnStatValue      ).setOnClickListener(this);
        findViewById(R.id.btnStatYear       ).setOnClickListener(this);
        findViewById(R.id.btnStatNI         ).setOnClickListener(this);

        findViewById(R.id.stBtnTabNazioni   ).setOnClickListener(this);
        findViewById(R.id.stBtnTabMonete    ).setOnClickListener(this);
        findViewById(R.id.stBtnTabValore    ).setOnClickListener(this);
        findViewById(R.id.stBtnTabAnno      ).setOnClickListener(this);
        findViewById(R.id.stBtnTabNonIdent  ).setOnClickListener(this);

        // Fills every view once before the tabs exist. The tab layouts are only shown or hidden
        // afterwards by showTab.
        refreshStatistics();
        ((TextView)findViewById(R.id.stFC        )).setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.stAnomalie  )).setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.stDoppie    )).setGravity(Gravity.CENTER);
        ((TextView)findViewById(R.id.stMedia     )).setGravity(Gravity.CENTER);

        // These buttons start hidden. Area and typology are shown again below depending on the
        // hidden fields, while weight and shape are not shown again in this class.
        findViewById(R.id.btnStatWeight     ).setVisibility(View.GONE);
        findViewById(R.id.btnStatArea       ).setVisibility(View.GONE);
        findViewById(R.id.btnStatShape      ).setVisibility(View.GONE);
        findViewById(R.id.btnStatTypos      ).setVisibility(View.GONE);

        int           selected  = R.string.totals;
        // The order of additions is the order tabEntries is searched in onClick and showTab. The
        // totals tab is always first and is the one selected at start.
        tabEntries.add(new int[] { selected, R.id.layStatTotale     , R.id.btnStatTotals    });
        final Set<String> characteristics = FieldSettings.getHiddenFields();
        // The area tab and its listener exist only when the "DIMN" field is not hidden.
        if (!characteristics.contains("DIMN")) {
            findViewById(R.id.btnStatArea).setVisibility(View.VISIBLE);
            tabEntries.add(new int[] { R.string.area, R.id.layStatArea, R.id.btnStatArea });
            findViewById(R.id.btnStatArea).setOnClickListener(this);
        }
        tabEntries.add(new int[]{ R.string.valuations , R.id.layStatValore  , R.id.btnStatValue      });
        tabEntries.add(new int[]{ R.string.year       , R.id.layStatAnno    , R.id.btnStatYear       });
        if (AppContext.isStampCollection) {
            // The typology tab appears when at least one of the four stamp fields is visible. Each
            // of its tables is then hidden or shown by its own field.
            if (!characteristics.contains("WATR") || !characteristics.contains("BORD")
            ||  !characteristics.contains("TYPE") || !characteristics.contains("PRNT") ) {
                findViewById(R.id.btnStatTypos).setVisibility(View.VISIBLE);
                findViewById(R.id.stTabellaWatermarks  ).setVisibility(characteristics.contains("WATR") ? View.GONE : View.VISIBLE);
                findViewById(R.id.stTabellaStampsBorder).setVisibility(characteristics.contains("BORD") ? View.GONE : View.VISIBLE);
                findViewById(R.id.stTabellaAnnoDa      ).setVisibility(characteristics.contains("TYPE") ? View.GONE : View.VISIBLE);
                findViewById(R.id.stTabellaAnnoA       ).setVisibility(characteristics.contains("PRNT") ? View.GONE : View.VISIBLE);
                tabEntries.add(new int[]{ R.string.typological, R.id.layStatTypos, R.id.btnStatTypos });
                findViewById(R.id.btnStatTypos ).setOnClickListener(this);
            }
        }
        tabEntries.add(new int[]{ R.string.notIdentified, R.id.layStatNonIdent, R.id.btnStatNI });
        showTab(selected);

        // Registered after the first refresh. Its results are handled by StatisticsFilterCallback,
        // which receives this activity.
        filterLauncher = registerForResult(new StartActivityForResult(), new StatisticsFilterCallback(this));
    }

}
