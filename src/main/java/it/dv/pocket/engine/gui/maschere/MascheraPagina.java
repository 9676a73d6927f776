package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewpager2.widget.ViewPager2;

import app.actions.AppUtils;
import app.actions.BookSpinnerAdapter;
import app.actions.CollectionSettings;
import app.dispatch.ScreenActionRunnable;
import app.model.Coin;
import app.model.PositionFormatter;
import app.page.PageAdapter;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import tabs.TabBar;

/**
 * The pages of a volume: the volume picker, a strip of tabs and a pager with the cover page plus
 * one page per page of the volume (PageAdapter, PageFragment). A long press on a placed item
 * opens its menu; the page settings (MascheraDialogConfigPage) redraw the pages.
 */
public class MascheraPagina extends BaseActivity {
    public Spinner pageList;
    public ViewPager2 pager;
    public PageAdapter adapter;
    /** The kind (see grid.FotoGridMetrics) and the item of the cell last long-pressed. */
    public int selectedPosition;
    public Coin selectedCoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageList = new Spinner(this);
        pageList.setAdapter(new BookSpinnerAdapter(this, CollectionSettings.books));
        // The book chosen by the caller (its position among the volumes), else the first.
        pageList.setSelection(getIntent().getIntExtra("posizione", 0));
        TabBar tabs = new TabBar(this);
        tabs.setId(R.id.tab_layout);
        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        // The page settings (request 114): the fields the cells show; saved, the pages are drawn again.
        Button config = new Button(this);
        config.setText(R.string.config_page_title);
        config.setOnClickListener(v -> startActivityForResult(new Intent(this, MascheraDialogConfigPage.class), 114));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(pageList);
        layout.addView(config);
        layout.addView(tabs);
        layout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        pageList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPage(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the pages of the volume chosen in pageList, at the page last shown; once after
     * DispatchRunnable code 15, at the page of the item it went to (AppUtils.currentPagePosition).
     */
    public void showPage(boolean animate) {
        PositionFormatter book = (PositionFormatter) pageList.getSelectedItem();
        if (book == null) {
            return;
        }
        if (book.id == AppUtils.currentPageId) {
            AppUtils.lastPage = AppUtils.isLtr() ? AppUtils.currentPagePosition : book.pages.size() - AppUtils.currentPagePosition;
            AppUtils.currentPageId = 0;
        }
        adapter = new PageAdapter(this, book.id, false, true);
        pager.setAdapter(adapter);
        pager.setCurrentItem(Math.min(AppUtils.lastPage, adapter.getItemCount() - 1), animate);
    }

    public int currentPage() {
        return pager.getCurrentItem();
    }

    /** Builds the pages again, at the page in AppUtils.lastPage. */
    public void refresh(boolean animate) {
        showPage(animate);
    }

    /** Loads the shown page again. */
    public void refreshPage() {
        adapter.notifyItemChanged(currentPage());
    }

    /**
     * The place chosen for the item long-pressed (CoinContextMenuListener "move", request 102):
     * ScreenActionRunnable kind 15 stores it, then shows its page.
     */
    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == 102 && resultCode == RESULT_OK && data != null) {
            String[] levels = (data.getStringExtra("nuovaPosizione") + " 0 0 0 0").trim().split("\\s+");
            selectedCoin.posLevel1 = Integer.parseInt(levels[0]);
            selectedCoin.posLevel2 = Integer.parseInt(levels[1]);
            selectedCoin.posLevel3 = Integer.parseInt(levels[2]);
            selectedCoin.posLevel4 = Integer.parseInt(levels[3]);
            AppContext.executors.executor.execute(new ScreenActionRunnable(this));
        } else if (code == 114 && resultCode == RESULT_OK) {
            refresh(false);
        }
    }

    /**
     * Nothing is saved: restored pages would look for this screen's adapter before showPage has made
     * it, and the screen builds them again from the volumes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
