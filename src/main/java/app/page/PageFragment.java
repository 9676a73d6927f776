package app.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.actions.FotoGridAdapter;
import app.dispatch.ResultDispatcher;
import app.result.AppContext;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import app.model.PositionFormatter;
import grid.FotoGridMetrics;
import tabs.TabBar;
import tabs.TabBarLinker;

/**
 * Page of the book pager. The position arrives in the argument bundle, the adapter is the screen's
 * (MascheraPagina.adapter), and the grid is loaded in the background.
 */
public class PageFragment extends Fragment {

    public static final int NO_POS = 0;

    public int pos;
    public PositionFormatter book;
    public PageAdapter pageAdapter;
    public PageHolder holder;
    public MascheraPagina pageMask;
    /** Links the mask's tab bar to its pager while this page has a view. */
    public TabBarLinker linker;

    public static class PageHolder {
        public MyGridView grid     ;
        public ProgressBar progressBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, pos stays at NO_POS and pageAdapter, pageMask and book stay null.
        if (args != null) {
            pos         = args.getInt("pos");
            pageAdapter = ((MascheraPagina) requireActivity()).adapter;
            // pageMask and book are copied only when the screen holds an adapter.
            if (pageAdapter != null) {
                pageMask = pageAdapter.pagina;
                book = pageAdapter.book;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGrid();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshGrid();
    }

    /**
     * Refreshes the metrics of the adapter currently shown by the grid.
     */
    public void refreshGrid() {
        // Called before the view exists, this does nothing until onCreateView has set holder.
        if (holder == null || holder.grid ==null) return;
        final ListAdapter currentAdapter = holder.grid.getAdapter();
        if (currentAdapter == null)
            return;
        // An adapter that is not a FotoGridAdapter throws ClassCastException here.
        final FotoGridMetrics metrics = ((FotoGridAdapter) currentAdapter).metrics;

        if (metrics != null) {
            metrics.refresh();
        }
    }

    /**
     * Hides the grid, shows the progress bar and loads the page in the background.
     */
    public void loadPage() {
        if (holder == null || holder.grid ==null)
            return;

        // The grid is hidden and the progress bar shown before the task is queued, so the old page
        // is not visible while loading.
        holder.grid.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

        // The loader receives the grid's grandparent, so the layout must keep the grid exactly two
        // levels below that view.
        final View gridRoot        = (View) holder.grid.getParent().getParent();
        AppContext.executors.executor
                .execute(new PageLoader(this, pos, gridRoot));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comp_page, container, false);
        PageHolder holder       = new PageHolder();
        holder.progressBar = view.findViewById(R.id.progress      );
        holder.grid        = view.findViewById(R.id.grigliaPagina);
        this.holder        = holder;

        view.setTag(holder);
        // Edge pages get the book background and a transparent grid. Inner pages get the page
        // background only when book.mode is 0.
        final boolean edgePage = PageAdapter.isEdgePage(pos, pageAdapter.book);
        view.setBackgroundResource((!edgePage) && book.mode == 0
                ? R.drawable.page
                : R.drawable.book);
        holder.grid.setBackgroundColor((!edgePage) ? Color.WHITE : Color.TRANSPARENT);
        // holder is assigned above first, otherwise loadPage returns at once.
        loadPage();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each created page view links the mask's tab bar to the mask's pager, until the view goes.
        TabBar tabLayout =
                pageMask.<TabBar>findViewById(R.id.tab_layout);

        linker =
                new TabBarLinker(
                        tabLayout,
                        pageMask.pager,
                        new ResultDispatcher(this));
        linker.attach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The linker goes with the view, so the shared pager holds no page that is gone.
        linker.detach();
    }
}
