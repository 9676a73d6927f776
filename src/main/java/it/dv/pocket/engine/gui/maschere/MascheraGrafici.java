/*
 * Counts the items of each nation, then shows the counts as text lines and as a pie chart drawn
 * with the chart settings. The filter and config buttons set mode to 121 or 135 before launching
 * their screen through one handle. That handle's ResultDispatcher receives this activity, so mode
 * tells it which request a result answers. searchCriteria starts null, so the first drawing covers
 * every coin; refreshChart draws again from whatever criteria are set.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.dispatch.ResultDispatcher;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import results.ScreenHandle;

/**
 * The count of the items of each country, of the whole collection or of those a search finds
 * (filter, request 121); the chart settings (request 135) redraw it.
 */
public class MascheraGrafici extends BaseActivity {
    /** The request of the screen started for a result. */
    public int mode;
    /**
     * Null means the whole collection is counted.
     */
    public SearchCriteria searchCriteria;
    public MyCheckButton filterButton;
    public ScreenHandle<Intent> launcher;
    /**
     * The plain text list of counts, separate from the pie chart.
     */
    private TextView chart;
    /** The counts drawn with the chart settings (CollectionSettings.getValues). */
    public PieChart pie;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.graph_view_title);
        launcher = registerForResult(null, new ResultDispatcher(this));
        filterButton = new MyCheckButton(this);
        filterButton.setText(R.string.filter_dialog_title);
        filterButton.setOnClickListener(v -> {
            mode = 121;
            launcher.launch(new Intent(this, AppContext.filterDialogMask), null);
        });
        Button config = new Button(this);
        config.setText(R.string.config_graph_title);
        config.setOnClickListener(v -> {
            mode = 135;
            launcher.launch(new Intent(this, MascheraDialogConfigGraph.class), null);
        });
        chart = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(filterButton);
        layout.addView(config);
        layout.addView(chart);
        pie = new PieChart(this);
        layout.addView(pie, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        refreshChart();
    }

    public void refreshChart() {
        // With criteria set, the cards are filtered first, and matchCoins then picks the coins
        // from the nations using that filtered list.
        List<Coin> items = searchCriteria == null ? AppContext.data.coins
                : CountryLookup.matchCoins(AppContext.data.nations, searchCriteria, searchCriteria.filter(AppContext.data.cards));
        StringBuilder text = new StringBuilder();
        ArrayList<PieEntry> entries = new ArrayList<>();
        // Nations are walked in list order and each coin is matched by reference, so a coin counts
        // only when it holds that same Nation object. Nations with no items are left out: 3 coins
        // of A and none of B give only "A: 3" and a single slice.
        for (Nation nation : AppContext.data.nations) {
            int count = 0;
            for (Coin coin : items)
                if (coin.nation == nation) count++;
            if (count > 0) {
                text.append(nation.name).append(": ").append(count).append('\n');
                entries.add(new PieEntry(count, nation.name));
            }
        }
        chart.setText(text);
        // 0 font size, 1-5 the slice colours, 6 the background, 7 the countries' key, 8 animation.
        int[] values = CollectionSettings.getValues();
        PieDataSet dataSet = new PieDataSet(entries, "");
        // The font size is given in dp and converted to pixels.
        dataSet.valueTextSize = Utils.convertDpToPixel(values[0]);
        // Values 1 to 5 are added as the slice colours.
        for (int i = 1; i < 6; i++)
            dataSet.colors.add(values[i]);
        pie.setBackgroundColor(values[6]);
        pie.getLegend().enabled = values.length > 7 && values[7] == 1;
        pie.setData(new PieData(dataSet));
        // The animation runs for 1500 ms on both axes, and only when value 8 is exactly 1.
        if (values.length > 8 && values[8] == 1)
            pie.animateXY(1500, 1500);
    }
}
