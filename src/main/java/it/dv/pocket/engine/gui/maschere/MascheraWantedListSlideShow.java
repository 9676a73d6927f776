package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Timer;

import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.dispatch.ScreenActionRunnable;
import app.dispatch.ResultDispatcher;
import app.model.Coin2;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import app.ui.tasks.WantedListTimerTask;
import it.dv.pocket.engine.R;
import results.ScreenHandle;

/**
 * Slideshow of the wanted list: a gallery over MascheraWantedList.items, started at the
 * "pos_moneta" extra, and the summary of the item shown.
 */
public class MascheraWantedListSlideShow extends BaseActivity {
    public static int[] indexes;
    public AdapterView gallery;
    /** Built by UiTaskRunnable kind 24 once ScreenActionRunnable kind 16 has read the list again. */
    public CoinGalleryAdapter<Coin2> galleryAdapter;
    public int galleryMode;
    /** The field the list is sorted by, and the search it is limited to. */
    public Spinner spinner;
    public SearchCriteria searchCriteria;
    public final Settings settings = new Settings();
    /** The request of the screen started for a result, and the page of the list shown. */
    public int mode, page;
    /** The item the timer shows, and the time between two items (ms). */
    public int index;
    public long timerDelay = 3000;
    public ScreenHandle<Intent> launcher;
    private Timer timer;

    public static class Settings {
        public boolean descending;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = AppUtils.getScreenSize(this).y / 5;
        Gallery galleryView = new Gallery(this);
        galleryView.setAdapter(new CoinGalleryAdapter<>(this, MascheraWantedList.items,
                new LinearLayout.LayoutParams(size, size), true));
        gallery = galleryView;
        launcher = registerForResult(null, new ResultDispatcher(this));
        searchCriteria = getIntent().getParcelableExtra("criterioRicerca");
        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setId(R.id.toolbar);
        spinner = new Spinner(this);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.column_wanted_list, android.R.layout.simple_spinner_item));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reloadInBackground();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button filter = new Button(this);
        filter.setText(R.string.filter_dialog_title);
        filter.setOnClickListener(v -> {
            mode = 121;
            launcher.launch(new Intent(this, AppContext.filterDialogMask), null);
        });
        toolbar.addView(spinner);
        toolbar.addView(filter);
        TextView total = new TextView(this);
        total.setId(R.id.txtTotale);
        ProgressBar progress = new ProgressBar(this);
        progress.setId(R.id.progressBar);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(toolbar);
        layout.addView(total);
        layout.addView(progress);
        layout.addView(galleryView);
        // The summary of the item shown (CoinDetailRenderer.showCoinSummary), as the slideshow's.
        View summary = getLayoutInflater().inflate(R.layout.maschera_slideshow, null)
                .findViewById(R.id.layContextSlideShowMoneta);
        ((ViewGroup) summary.getParent()).removeView(summary);
        layout.addView(summary);
        setContentView(layout);
        selectPosition(getIntent().getIntExtra("pos_moneta", 0));
    }

    /** Reads the list again (ScreenActionRunnable kind 16), then shows it (UiTaskRunnable kind 24). */
    public void reloadInBackground() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }

    /** Shows the next item every delay ms. */
    public void startTimer(long delay) {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new WantedListTimerTask(this), delay, delay);
    }

    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    public void selectPosition(int position) {
        index = position;
        if (position < gallery.getCount()) {
            ((CoinGalleryAdapter<?>) gallery.getAdapter()).selectedPosition = position;
            gallery.setSelection(position);
            AppContext.provider.showCoinSummary(MascheraWantedList.items.get(position), this, true);
        }
    }
}
