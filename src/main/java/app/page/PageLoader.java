package app.page;

import android.content.Context;
import android.view.View;

import app.actions.AppUtils;
import app.actions.FotoGridAdapter;
import grid.FotoGridMetrics;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyGridView;

/**
 * Lays out one page of the book in the background, then fills the page's grid with it on the UI
 * thread, hooks the adapter's zoom and long-click handling to the grid and shows it.
 */
public final class PageLoader implements Runnable {

    private final PageFragment fragment;
    private final int page;
    private final View root;

    public PageLoader(PageFragment fragment, int page, View root) {
        this.fragment = fragment;
        this.page = page;
        this.root = root;
    }

    @Override
    public void run() {
        final Context context = root.getContext();
        final PageAdapter pages = fragment.pageAdapter;
        final FotoGridMetrics metrics = PageAdapter.createLayout(context, pages.book, pages.criteria, pages.fullWidth, page);
        root.post(new Runnable() {
            @Override
            public void run() {
                MyGridView grid = root.findViewById(R.id.grigliaPagina);
                FotoGridAdapter adapter = new FotoGridAdapter(context, metrics, AppUtils.getScreenSize(context).x, page);
                grid.setNumColumns(Math.max(1, metrics.cols));
                grid.setTag(adapter);
                grid.setAdapter(adapter);
                grid.setOnTouchListener(pages);
                grid.setOnItemLongClickListener(pages);
                pages.resizeGrid(grid);
                root.findViewById(R.id.progress).setVisibility(View.GONE);
                grid.setVisibility(View.VISIBLE);
            }
        });
    }
}
