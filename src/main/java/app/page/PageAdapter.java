/*
 * Supplies a ViewPager2 with one PageFragment for each page of the chosen book plus one extra
 * position, and builds the coin grid data for a page. setup picks the book by id from
 * CollectionSettings.books. createLayout looks up the grid metrics, mirrors the columns for
 * right-to-left layouts, then lets fillCells build the front and rear label text of each cell
 * before copying ranks into values. The adapter also serves as the grids' touch listener for
 * two-finger zoom and as their long-click listener for coin menus; zoomMode and scale carry state
 * between touch events, and resizeGrid applies the new cell size after each zoom step.
 */
package app.page;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.actions.AppUtils;
import app.actions.ConfigItem;
import app.actions.CountryLookup;
import app.actions.FotoGridAdapter;
import app.actions.CollectionSettings;
import app.actions.WantedListCsv;
import app.result.AppContext;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import app.model.Coin;
import app.model.Coin2;
import app.model.PositionFormatter;
import grid.FotoGridMetrics;
import app.search.SearchCriteria;
import androidx.viewpager2.adapter.FragmentViewHolder;

import java.util.List;

/**
 * Pager adapter for a book's pages that also handles pinch zoom and long clicks on page grids. Its
 * pages take it from their screen (MascheraPagina.adapter), so their argument bundles stay parcelable.
 */
public class PageAdapter
        extends
            FragmentStateAdapter
        implements
            AdapterView.OnItemLongClickListener
            ,android  .view.View.OnTouchListener {

    final  public MascheraPagina       pagina;
    public SearchCriteria criteria                ;
    public PositionFormatter     book                     ;
    public boolean        fixedLayout  ;
    public boolean        fullWidth;
    /**
     * 2 while a two-finger gesture that started more than 5 pixels apart is in progress, 0
     * otherwise; only onTouch changes it.
     */
    public int                    zoomMode       = 0;
    /**
     * Finger distance recorded at the second pointer's down event; each move divides the current
     * distance by it to get the zoom ratio.
     */
    public float                  scale             = 1f;
    /**
     * One LayoutParams object is given to every grid cell by resizeGrid, so all cells take its
     * current width and height.
     */
    public final AbsListView.LayoutParams   cellParams = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * The screen goes to FragmentStateAdapter, which creates the page fragments in its fragment
     * manager; setup must run here because getItemCount reads book.
     */
    public PageAdapter(@NonNull MascheraPagina pagina,
                       int                     id            ,
                       boolean                 fixedLayout   ,
                       boolean                 fullWidth) {
        super(pagina);
        this.pagina = pagina;
        setup(id, fixedLayout, fullWidth);
    }

    /**
     * True for the extra cover position: position 0 (NO_POS) in left-to-right, position
     * pages.size() in right-to-left, e.g. with 10 pages in RTL position 10 is the edge page, so
     * the cover is first or last depending on direction.
     */
    public static boolean isEdgePage(int pos, PositionFormatter book) {
        return (pos == PageFragment.NO_POS   && AppUtils.isLtr() )
            || (pos == book.pages.size() && (!AppUtils.isLtr()));
    }

    @Override
    public int getItemCount() {
        // One slot more than the pages for the edge page, e.g. 10 pages give 11 positions.
        return book.pages.size()+1;
    }

    /** A page fragment gets its position as argument, and this adapter from its screen (see PageFragment). */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("pos", position);
        PageFragment page = new PageFragment();
        page.setArguments(args);
        return page;
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id; an existing page reloads
     * through loadPage and the payloads are ignored, otherwise the normal bind creates it.
     */
    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        // an already created page fragment only reloads its page
        Fragment currentFragment = pagina.getSupportFragmentManager().findFragmentByTag("f" + holder.getItemId());
        if (currentFragment != null) {
            ((PageFragment) currentFragment).loadPage();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * The first book whose id matches wins; with no match a default PositionFormatter is used, so
     * book is never null once setup returns.
     */
    public void setup(int     id            ,
               boolean fixedLayout   ,
               boolean fullWidth)  {

        this.fixedLayout   = fixedLayout;
        this.fullWidth     = fullWidth  ;
        this.criteria      = AppUtils.defaultCriteria;
        for (PositionFormatter formatter : CollectionSettings.books) {
            if (formatter.id == id) {
                book = formatter; break;
            }
        }
        if (book == null) {
            book = new PositionFormatter();
        }
    }
    /**
     * Fills two label builders per cell at linear index y*cols+x, e.g. with 4 columns cell (row 2,
     * col 1) uses index 9. Slot 0 holds the front text; slot 1 gets separately built rear text
     * only when labelMode is 2, otherwise it refers to the same builder as slot 0. Cells with no
     * coin or id 0 get fresh empty builders.
     */
    public  static void fillCells(final Context activity, final FotoGridMetrics metrics) {
        int   y = 0;
        final int rows = metrics.rows;
        final int cols = metrics.cols;
        int   linearIndex;
        ConfigItem labelConfig;

        while  (     y  < rows)  {
            int x = 0;
            while  (x  < cols)  {
                final Coin coin = metrics.cells[y][x];
                linearIndex = (y * cols) + x;
                if (coin != null && coin.id != 0) {
                    // Position -1 selects the highlight label layouts.
                    if (metrics.positions[y][x] == -1) {
                        labelConfig = CollectionSettings.wantedFrontConfig   ;
                    } else {
                        labelConfig = CollectionSettings.frontConfig      ;
                    }
                    metrics.builders[linearIndex][0] = AppContext.provider.buildSpannedText(
                            activity            , coin       , labelConfig            ,
                            metrics.positions[y][x] == -1   );

                    metrics.builders[linearIndex][1] = AppContext.labelMode == 2
                            ? AppContext.provider.buildSpannedText(
                                                       activity            , coin            ,
                                      (metrics.positions[y][x] == -1   )
                                                                 ?       CollectionSettings.wantedRearConfig
                                                                 :       CollectionSettings.rearConfig      ,
                                      metrics.positions[y][x] == -1   )
                            : metrics.builders[linearIndex][0];
                } else {
                    // reset to empty !
                    metrics.builders[linearIndex][0] = new SpannableStringBuilder();
                    metrics.builders[linearIndex][1] = new SpannableStringBuilder();
                }
                x++;
            }
            y++;
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the event must
     * carry at least two pointers.
     */
    public final float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x+ y * y);
    }

    /**
     * The page id becomes a 1-based page number, id+1 in left-to-right and (pages+1)-id in
     * right-to-left, e.g. 10 pages in RTL turn id 1 into page 10 and lookup index 9. Lookup mode
     * is 3 when layoutMode is 3, else 1 for full width and 2 otherwise; any exception yields an
     * empty 0 by 0 grid, so the loops below do nothing.
     */
    public static  FotoGridMetrics createLayout(
                                           Context activity             ,
                                           final PositionFormatter        book                  ,
                                           final SearchCriteria  criteria              ,
                                           final boolean                  fullWidth                     ,
                                           int                            nominalPageID                    ) {
        final int                   pageNumber      = AppUtils.isLtr()
                                                        ? nominalPageID +1
                                                        : (book.pages.size()+1) -nominalPageID;
        FotoGridMetrics          metrics;
        int y,x ;

        try {
            // Cerchiamo di ricostruire i dati
            if (AppContext.layoutMode == 3) {
                metrics = CountryLookup.lookup(                   book.id, pageNumber -1       , criteria, 3);
            } else {
                metrics = CountryLookup.lookup(                   book.id, pageNumber -1       , criteria, fullWidth ? 1:2);
            }
        } catch (Exception e) {
            metrics = new FotoGridMetrics(0,0
                                                  , (AppContext.layoutMode == 3 ? 3 : 1));
        }

        if (! AppUtils.isLtr()) {
            // Must flip horizontal order for RTL layout ...
            for (y =metrics.rows  -1; y>=0;y--) {
                // Swaps column x with cols-1-x, e.g. 5 columns swap 1 with 3 and 0 with 4 while
                // column 2 swaps with itself; positions move too so the -1 markers stay with their
                // coins.
                for (x  = (metrics.cols-1)/2;x >=0;x --) {
                    final Coin    cc  = metrics.cells    [y][x]                          ;
                          metrics.cells    [y][x]     = metrics.cells    [y][(metrics.cols-x)-1];
                          metrics.cells    [y][(metrics.cols-x)-1] = cc;
                    final int        pc   = metrics.positions[y][x];
                    metrics.positions[y][x] = metrics.positions[y][(metrics.cols-x)-1];
                    metrics.positions[y][(metrics.cols-x)-1] = pc;
                }
            }
        }

        // Runs after the mirroring so each builder index matches the displayed column order.
        fillCells(activity, metrics);
        for (  y      = 0                  ; y < metrics.rows;  y++)  {
            for (  x       = 0                    ; x  < metrics.cols;  x++) {
                // Only cells with a non-zero coin id get their rank copied; other values are left
                // as the lookup set them.
                if (metrics.cells[y][x].id != 0  ) {
                    metrics.values[y][x] = metrics.cells[y][x].rank;
                }
            }
        }
        return metrics;
    }

    /**
     * Height is (cellSize+6) per row, e.g. cellSize 100 and 3 rows give 318; cells are twice as
     * wide as high unless compact is set. The grid's tag must hold its FotoGridAdapter.
     */
    public void resizeGrid(GridView grid) {
        final FotoGridAdapter adapter = (FotoGridAdapter) grid.getTag();
        grid.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        grid.getLayoutParams().height= (adapter.cellSize + 6)
                * adapter.metrics.rows;
        cellParams.width = (adapter.cellSize) * (AppContext.compact ? 1:2);
        cellParams.height= adapter.cellSize;
        int i = grid.getChildCount() - 1;
        while (  i>=0)  {
            grid.getChildAt(i).setLayoutParams(cellParams);
            i--;
        }
    }

    /**
     * A move converts the distance ratio to a zoom step: a ratio of 1 or more keeps its integer
     * part, e.g. 2.5 gives 2, and a smaller ratio gives the truncated negative reciprocal, e.g.
     * 0.4 gives -2; adjustZoom then receives the step shifted left by 2, so 2 becomes 8 and -2
     * becomes -8.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final GridView grid = (GridView) view;
        final FotoGridAdapter adapter = (FotoGridAdapter) grid.getTag();
        float spacing;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                scale = spacing(event);
                if (scale > 5f) {
                    zoomMode = 2;
                }
                view.performClick();
                return true;

            // Without an active zoom this falls through to default, which returns false so the
            // grid handles the lift normally.
            case MotionEvent.ACTION_UP:
                if (zoomMode == 2) {
                    zoomMode = 0;
                    view.performClick();
                    return true;
                }
            default:
                zoomMode = 0;
                return false;

            case MotionEvent.ACTION_MOVE:
                if (zoomMode == 2) {
                    spacing = spacing(event);
                    if (spacing > 5) {
                        spacing = spacing / scale;
                        int spacingFactor =
                                (spacing >= 1.0f)
                              ? (int)  spacing
                              : (spacing <= 0)
                              ? 0
                              : (int) (-(1 / spacing));

                        adapter.adjustZoom(spacingFactor<<2);
                        resizeGrid(grid);
                    }
                }
                view.performClick();
                return true;
        }
    }

    /**
     * Only coins with a positive id open a menu, and the selection is stored on the screen first;
     * an index of -1 marks a wanted coin and opens its quick action menu. It returns true in every
     * case, consuming the long click even on empty cells.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        final GridView gridView = (GridView) view.getParent();
        final Coin    cellCoin     = (Coin) gridView.getItemAtPosition(position);
        if (cellCoin.id > 0) {
            FotoGridAdapter gridAdapter = (FotoGridAdapter) gridView.getTag();

            pagina.selectedPosition = gridAdapter.metrics.indexAt(position);
            pagina.selectedCoin = cellCoin;
            if (gridAdapter.metrics.indexAt(position) != -1) {
                AppUtils.showCoinMenu(pagina,
                                    cellCoin , view, false,
                                    -1, null);
            } else {
                WantedListCsv.createQuickActionMenu(pagina,
                                   (Coin2) cellCoin, null,
                                    null).show(view);
            }
        }
        return true;
    }
}
