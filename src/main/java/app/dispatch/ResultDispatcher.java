/*
 * Adapts many screens to three callback interfaces: pager title binding, quick-action menu clicks
 * and activity results. Each constructor stores its screen as an untyped target together with a
 * kind code. onActivityResult switches on kind and casts the target back to that screen's type,
 * while bindPageTitle and onItemClick always cast it to PageFragment and BaseActivity, so those
 * two suit only instances built with those constructors. Inside each result branch, the screen's
 * own mode or requestCode decides what the returned extras mean.
 */
package app.dispatch;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.stamps.engine.gui.MascheraCatalogo;
import it.dv.pocket.stamps.engine.gui.MascheraUpdateMassivi;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.result.AppContext;
import app.result.BaseActivity;
import core.WantedAddTask;

import formats.ItemFormatter;

import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import helpers.FeatureFlags;
import app.actions.CachedList;
import helpers.WantedUpdateTask;

import imageloading.ImageLoader;

import app.stream.ActivityLauncher;

import me.piruin.quickaction.ActionItem;

import app.model.CardItem;
import app.model.Coin;
import app.model.Coin2;
import app.model.Tab;

import nations.NationItem;

import app.page.PageAdapter;
import app.page.PageFragment;

import callback.ActivityResult;
import callback.ActivityResultListener;

import app.ui.tasks.PagedScreen;
import screens.PagerScreen;

import app.search.SearchCriteria;

import stats.StatsScreen;

import tabs.TabBarLinker.TitleBinder;
import tabs.TabBar.TitleSink;

@SuppressWarnings({"ConstantConditions", "unchecked", "DataFlowIssue"})
public final class ResultDispatcher implements me.piruin.quickaction.QuickAction.OnActionItemClickListener, TitleBinder, ActivityResultListener {
    // The screen this dispatcher serves; its real type is fixed by the constructor that ran and
    // recorded in kind.
    public final Object target;
    // selects which screen the result callback serves
    public final int kind;

    // Each kind code belongs to exactly one parameter type, and onActivityResult's casts rely on
    // that pairing, so a new constructor needs an unused code and its own case. Kinds 2, 3 and 13
    // have no case there and reach the default branch.
    public ResultDispatcher(BaseActivity base) {
        kind = 2;
        target = base;
    }

    public ResultDispatcher(PageFragment view) {
        kind = 3;
        target = view;
    }

    public ResultDispatcher(PagerScreen fragment) {
        kind = 4;
        this.target = fragment;
    }

    public ResultDispatcher(PagedScreen screen) {
        kind = 5;
        this.target = screen;
    }

    public ResultDispatcher(StatsScreen screen) {
        kind = 13;
        this.target = screen;
    }

    public ResultDispatcher(Maschera3D screen) {
        kind = 6;
        this.target = screen;
    }

    public ResultDispatcher(MascheraDialogMateriali screen) {
        kind = 7;
        this.target = screen;
    }

    public ResultDispatcher(MascheraGrafici screen) {
        kind = 8;
        this.target = screen;
    }

    public ResultDispatcher(MascheraSchede screen) {
        kind = 9;
        this.target = screen;
    }

    public ResultDispatcher(MascheraSet screen) {
        kind = 10;
        this.target = screen;
    }

    public ResultDispatcher(MascheraSlideShow screen) {
        kind = 11;
        this.target = screen;
    }

    public ResultDispatcher(MascheraWantedListSlideShow screen) {
        kind = 12;
        this.target = screen;
    }

    public ResultDispatcher(MascheraCatalogo screen) {
        kind = 14;
        this.target = screen;
    }

    public ResultDispatcher(MascheraUpdateMassivi screen) {
        kind = 15;
        this.target = screen;
    }

    @Override
    public void bindPageTitle(final TitleSink host, final int page) {
        // Edge pages, as PageAdapter.isEdgePage decides, show the book title; every other page
        // shows a counter and the page label, ordered by layout direction.
        PageFragment view = (PageFragment) target;
        String title;
        if (PageAdapter.isEdgePage(page, view.book)) {
            title = view.book.title;
        }
        else {
            // With 5 pages, LTR page 2 gives "2/5 " plus the label at index 1; the RTL branch reads
            // index 5 - page - 1, so page 1 gives the label at index 3 followed by " 5/4".
            if (!AppUtils.isRtl())
                title = String.valueOf(page).concat("/").concat(String.valueOf(view.book.pages.size())).concat(" ").concat(view.book.pages.get(page - 1).label);
            else title = view.book.pages.get(view.book.pages.size() - page - 1).label.concat(" ").concat(String.valueOf(view.book.pages.size())).concat("/").concat(String.valueOf(view.book.pages.size() - page));
            // Trimming drops the space left behind when a label is empty: trailing in the LTR
            // form, leading in the RTL form.
            title = title.trim();
        }
        host.setTitle(title);
    }

    @Override
    public void onItemClick(final ActionItem action) {
        // Each listed id only maps to a title string resource; ids outside 1 to 7 return early and
        // leave the current title as it is.
        BaseActivity base = (BaseActivity) target;
        int res;
        switch (action.actionId) {
            case 1: {
                res = R.string.add;
                break;
            }
            case 2: {
                res = R.string.mnu_page;
                break;
            }
            case 3: {
                res = R.string.mnu_grid;
                break;
            }
            case 4: {
                res = R.string.mnu_table;
                break;
            }
            case 5: {
                res = R.string.slideshow;
                break;
            }
            case 6: {
                res = R.string.stats_view_title;
                break;
            }
            case 7: {
                res = R.string.wantedlist_view_title;
                break;
            }
            default:
                return;
        }
        base.setTitleRes(res);
    }

    @Override
    public void onActivityResult(final Object o) {
        // Each case casts target and o back to the types tied to kind, so o must be an
        // ActivityResult.
        switch (kind) {
            case 4: {
                PagerScreen fragment = (PagerScreen) target;
                ActivityResult result = (ActivityResult) o;
                if (result.resultCode == Activity.RESULT_OK && result.data != null)
                    fragment.pager.setCurrentItem(result.data.getIntExtra("quantita", 1) - 1);
                break;
            }
            case 5: {
                PagedScreen screen = (PagedScreen) target;
                ActivityResult result = (ActivityResult) o;
                // Set before the result code is checked, so the flag is raised for cancelled
                // results as well.
                screen.pendingReload = true;
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    final Bundle extras = result.data.getExtras();
                    // The screen's mode decides which extras are read. Modes that break, including
                    // any mode not listed, go on to the shared pager update below, while modes 109
                    // and its paths return early.
                    switch (screen.mode) {
                        case 106: {
                            // Mode 106 clears the selection: no coin position, the current coin
                            // taken from shared data, both tool buttons off, the pager disabled
                            // and the grid highlight removed. The pager update below can re-enable
                            // it when the screen is not busy.
                            screen.coinPosition = -1;
                            screen.coin = AppContext.data.current;
                            screen.setButton.setImageResource(R.drawable.ics_tool_set);
                            screen.groupButton.setImageResource(R.drawable.ics_tool_group);
                            screen.showCoin(screen.coin);
                            AppUtils.setEnabled(screen.pager, false);
                            screen.adapter.selectedPosition = -1;
                            screen.adapter.notifyDataSetChanged();
                            break;
                        }
                        case 107: {
                            // Modes 107, 110 and 102 each copy one string extra into a field when
                            // extras exist; a missing key yields null text.
                            if (extras != null)
                                screen.codeField.setText(extras.getString("codice"));
                            break;
                        }
                        case 110: {
                            if (extras != null)
                                screen.dateEdit.setText(extras.getString("nuovaData"));
                            break;
                        }
                        case 102: {
                            if (extras != null)
                                (screen.positionField).setText(extras.getString("nuovaPosizione"));
                            break;
                        }
                        case 101: {
                            if (extras != null)
                                screen.imageBytes = extras.getByteArray("foto");
                            break;
                        }
                        case 115: {
                            if (extras != null) {
                                // The wanted coin joins the shared list right away, while
                                // WantedAddTask receives the same coin and extras on the shared
                                // executor; nothing happens if the extra is missing.
                                final Coin2 coin2 = (Coin2) extras.getSerializable("WANTED_FOR_DETAIL");

                                if (coin2 != null) {
                                    AppContext.data.wantedList.add(coin2);

                                    AppContext.executors.executor.execute(new WantedAddTask(coin2, extras));

                                    AppUtils.setEnabled(screen.pager, false);
                                }
                            }
                            break;
                        }
                        case 111: {
                            // A match of type 1 (a set) sets the first flag and any other type sets
                            // the second; any single match is enough, so both buttons can end up
                            // on.
                            int inSet = 0;
                            int inGroup = 0;
                            for (final CardItem card : AppContext.data.cards)
                                for (final long id : card.coinIds)
                                    if (id == screen.coin.id) {
                                        if (card.type == 1) inSet = 1;
                                        else inGroup = 1;
                                    }

                            screen.setButton.setImageResource(inSet != 0 ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
                            screen.groupButton.setImageResource(inGroup != 0 ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
                            break;
                        }
                        case 100: {
                            if (extras != null) {
                                String nationDest = extras.getString("nazioneDest");
                                // When the returned nation differs from the album's, the screen
                                // switches nation and refreshes its list before selecting the
                                // returned coin, so the selection is made after the switch.
                                if (!screen.album.code.equals(nationDest)) {
                                    screen.selectNation(nationDest);
                                    screen.refreshList(-1, true);
                                }
                                screen.selectCoin((Coin) extras.getSerializable("moneta"));
                            }
                            break;
                        }
                        case 121: {
                            // The extras are forwarded unchecked, so MascheraTabelle may be
                            // started with a null bundle.
                            ActivityLauncher.start(MascheraTabelle.class, extras, screen);
                            break;
                        }
                        case 109: {
                            if (extras != null) {
                                // Unlike mode 100, a nation switch returns at once without
                                // rebuilding the grid. Otherwise the grid gets a fresh adapter
                                // whose item layout follows viewType (1 picks listItems, any other
                                // value gridItems), and the current coin is highlighted. Both
                                // paths return, so the pager update below is skipped even when
                                // extras are null.
                                String nationDest = extras.getString("nazioneDest");
                                if (!screen.album.code.equals(nationDest)) {
                                    screen.selectNation(nationDest);
                                    return;
                                }

                                screen.grid.setAdapter(screen.adapter = new CoinGalleryAdapter<>(screen, screen.album.coins, screen.viewType != 1 ? screen.gridItems : screen.listItems, false));
                                screen.highlightCoin(screen.coin.id);
                            }
                            return;
                        }
                    }
                    // The pager is enabled only when the screen is not busy and the mode is not
                    // 115. A wanted-coin add therefore keeps it disabled, while mode 106's
                    // disabling is undone here unless the screen is busy.
                    AppUtils.setEnabled(screen.pager, !screen.busy && screen.mode != 115);

                    break;
                }

                // Reached only when the result was not OK or carried no data.
                if (result.resultCode == Activity.RESULT_FIRST_USER && screen.mode == 106)
                    ((BaseAdapter) screen.grid.getAdapter()).notifyDataSetChanged();
                break;
            }
            case 6: {
                Maschera3D activity = (Maschera3D) target;
                ActivityResult result = (ActivityResult) o;
                // A coin is read only from an OK result that carries extras; any other result
                // gives null.
                Coin coin = (result.resultCode == Activity.RESULT_OK && result.data != null && result.data.getExtras() != null) ? (Coin) result.data.getExtras().getSerializable("moneta") : null;

                // The empty view shows without a coin, the 3D view with one; the background task
                // below runs even when coin is null.
                activity.emptyView.setVisibility(coin == null ? View.VISIBLE : View.GONE);
                activity.detailView.setVisibility(coin == null ? View.GONE : View.VISIBLE);

                AppContext.executors.executor.execute(new ArgumentUiTaskRunnable(activity, coin));
                break;
            }
            case 7: {
                MascheraDialogMateriali activity = (MascheraDialogMateriali) target;
                ActivityResult result = (ActivityResult) o;

                // Mode 123 finishes the selection whatever the result code, mode 114 only on
                // RESULT_OK, and every other mode ignores the result.
                if (activity.mode == 123)
                    activity.finishSelection();
                else if (result.resultCode == Activity.RESULT_OK && activity.mode == 114) {
                    activity.finishSelection();
                }
                break;
            }
            case 8: {
                MascheraGrafici activity = (MascheraGrafici) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK) {
                    // Mode 121 takes the returned search criteria whenever extras exist, so a
                    // bundle without the key sets them to null; it then updates the filter toggle
                    // and redraws. Mode 135 only redraws, and every other mode leaves the chart
                    // untouched.
                    if (activity.mode == 121) {
                        if (result.data != null && result.data.getExtras() != null)
                            activity.searchCriteria = result.data.getExtras().getParcelable("criterioRicerca");

                        // The toggle is checked only for criteria that exist, are not reversed and
                        // target collection 1.
                        activity.filterButton.setChecked(activity.searchCriteria != null && !activity.searchCriteria.reversed && activity.searchCriteria.collection == 1);
                    } else if (activity.mode != 135)
                        break;

                    activity.refreshChart();
                }
                break;
            }
            case 9: {
                MascheraSchede activity = (MascheraSchede) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK) {
                    Uri uri = result.data != null ? result.data.getData() : null;
                    if (uri != null) {
                        try {
                            // openInputStream may return null, which silently skips the tab, or
                            // throw. Any exception from here down, including reading the bytes or
                            // cutting the name, shows the error page in the web view and hides the
                            // tab picture.
                            InputStream stream = activity.getContentResolver().openInputStream(uri);
                            if (stream != null) {
                                Tab tab = new Tab();

                                tab.imageData = AppUtils.readBytes(stream);
                                // The name follows the last encoded slash, or else the last slash.
                                tab.fileName = uri.toString().substring(Math.max(uri.toString().lastIndexOf("%2F") + 3, uri.toString().lastIndexOf('/') + 1));
                                tab.collectionId = activity.item.id;

                                // The tab carries the file bytes, the derived name and the current
                                // item's id as its collection id.
                                AppContext.executors.executor.execute(new ArgumentDispatchRunnable(activity, tab));
                            }
                        } catch (Exception e) {
                            activity.webView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.getHtmlHeader() + activity.getString(R.string.errorReadingFile), "text/html", "utf-8", null);
                            activity.webView.setVisibility(View.VISIBLE);
                            activity.tabPicture.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            case 10: {
                MascheraSet activity = (MascheraSet) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data.getExtras() != null) {
                    // The nation button is enabled exactly when the feature flag is off, and this
                    // runs for every OK result with extras, whatever the mode.
                    AppUtils.setEnabled(activity.nationButton, !FeatureFlags.isEnabled());

                    if (activity.mode == 113) {
                        // Mode 113 rebuilds the nation list from the returned codes and then
                        // redraws it; a missing key leaves the list empty.
                        List<String> codes = result.data.getExtras().getStringArrayList("listaNazioni");
                        activity.nations = new ArrayList<>();
                        if (codes != null)
                            for (String code : codes)
                                activity.nations.add(new NationItem(code));
                        activity.refreshNations();
                    }
                    else
                    if (activity.mode == 101) {
                        // Kept on the set, which Save stores with it.
                        activity.card.imageBytes = result.data.getExtras().getByteArray("CONTENT_IMG_FOR_SET");
                        ImageLoader.load(activity.photoView, activity, activity.card.imageBytes);
                    }
                }
                break;
            }
            case 11: {
                MascheraSlideShow activity = (MascheraSlideShow) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data.getExtras() != null) {
                    // Request 121 replaces the criteria outright, with null when the key is
                    // absent; every other request first creates default criteria if there are
                    // none, then merges.
                    if (activity.requestCode == 121)
                        activity.searchCriteria = result.data.getExtras().getParcelable("criterioRicerca");
                    else {
                        if (activity.searchCriteria == null) activity.searchCriteria = SearchCriteria.create(null, false, null, 0);

                        // Request 111 merges the returned list as filter type 1; every other
                        // request uses type 2.
                        activity.searchCriteria.filters = CardItem.applyFilter(activity.searchCriteria.filters, activity.requestCode == 111 ? 1 : 2, result.data.getExtras().getStringArrayList("listaRicerca"));
                        // noFilters mirrors whether the merged filter list ended up null or empty.
                        activity.searchCriteria.noFilters = activity.searchCriteria.filters == null || activity.searchCriteria.filters.isEmpty();
                    }

                    // Every OK result with extras triggers a reload, whatever the request.
                    activity.reloadInBackground();
                }
                break;
            }
            case 12: {
                MascheraWantedListSlideShow activity = (MascheraWantedListSlideShow) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK) {
                    Bundle data = result.data == null ? null : result.data.getExtras();
                    if (data != null) {
                        // Modes 121, 111 and 137 reset to page 0 and reload. Mode 121 replaces the
                        // criteria, while 111 and 137 merge the returned list as filter type 1 and
                        // 2 respectively.
                        if (activity.mode == 121) {
                            activity.searchCriteria = data.getParcelable("criterioRicerca");
                            activity.page = 0;
                        } else
                        if (activity.mode == 111 || activity.mode == 137) {
                            activity.page = 0;

                            if (activity.searchCriteria == null) activity.searchCriteria = SearchCriteria.create(null, false, null, 0);

                            activity.searchCriteria.filters = CardItem.applyFilter(activity.searchCriteria.filters, activity.mode == 111 ? 1 : 2, data.getStringArrayList("listaRicerca"));
                            activity.searchCriteria.noFilters = activity.searchCriteria.filters == null || activity.searchCriteria.filters.isEmpty();
                        } else {
                            // Any other mode treats the extras as an edited wanted coin and
                            // returns without reloading. A missing coin changes nothing.
                            Coin2 coin = (Coin2) data.getSerializable("WANTED_FOR_DETAIL");
                            if (coin != null) {
                                // The size is read once, which stays valid because the loop
                                // removes one item, re-adds one and then stops at the first id
                                // match. The edited coin keeps index n in the shared list.
                                for (int n = 0, j = AppContext.data.wantedList.size(); n < j; n++) {
                                    Coin2 item = AppContext.data.wantedList.get(n);
                                    if (item.id == coin.id) {
                                        AppContext.data.wantedList.remove(item);
                                        AppContext.data.wantedList.add(n, coin);

                                        // The display list is indexed by the coin's own position
                                        // field rather than by n; it gets a converted copy, which
                                        // is also passed to WantedUpdateTask along with the coin
                                        // and extras.
                                        MascheraWantedList.items.remove(coin.position);
                                        Coin2 cached = Coin.convert(coin, Coin2.class);
                                        MascheraWantedList.items.add(coin.position, cached);
                                        AppContext.executors.executor.execute(new WantedUpdateTask(activity, coin, data, cached));

                                        break;
                                    }
                                }
                            }
                            return;
                        }

                        activity.reloadInBackground();
                    }
                }
                break;
            }
            case 14: {
                MascheraCatalogo activity = (MascheraCatalogo) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    Bundle extras = result.data.getExtras();
                    if (extras != null) {
                        // Mode 110 copies the returned date into the year field, and mode 104
                        // stores a picked index according to the attribute type.
                        if (activity.mode == 110)
                            activity.yearField.setText(extras.getString("nuovaData"));
                        else
                        if (activity.mode == 104) {
                            int type = extras.getInt("tipo");
                            List<Integer> list = extras.getIntegerArrayList("listaIdx");
                            if (list != null) {
                                // Types 1 to 4 keep only the first index, and an empty list gives
                                // 0; for example, tipo 2 with [5, 8] sets filigrana to 5. Any
                                // other type, including a missing tipo that reads as 0, replaces
                                // selectedColors with every index as text.
                                int index = list.size() > 0 ? list.get(0) : 0;
                                switch (type) {
                                    case 1:
                                        activity.bordo = index; break;
                                    case 2:
                                        activity.filigrana = index; break;
                                    case 3:
                                        activity.tipoStampa = index; break;
                                    case 4:
                                        activity.tipologia = index; break;
                                    default: {
                                        activity.selectedColors.clear();
                                        for (int i : list)
                                            activity.selectedColors.add(String.valueOf(i));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                // Serves kind 15, and any kind without a case of its own also lands here.
                MascheraUpdateMassivi activity = (MascheraUpdateMassivi) target;
                ActivityResult result = (ActivityResult) o;

                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    Bundle extras = result.data.getExtras();
                    if (extras != null) {
                        int type = extras.getInt("tipo");
                        List<Integer> list = extras.getIntegerArrayList("listaIdx");
                        if (list != null) {
                            // Uses the same first-index rule as kind 14, but types 1 to 4 also
                            // show the label for that index from the matching cached list; colours
                            // only refill colorList, without a label.
                            int index = list.size() > 0 ? list.get(0) : 0;
                            switch (type) {
                                case 1:
                                    activity.edgeId = index;
                                    activity.edgeText.setText(ItemFormatter.formatItems(index, CachedList.borderList));
                                    break;
                                case 2:
                                    activity.watermarkId = index;
                                    activity.watermarkText.setText(ItemFormatter.formatItems(index, CachedList.watermarkList)); break;
                                case 3:
                                    activity.printTypeId = index;
                                    activity.printTypeText.setText(ItemFormatter.formatItems(index, CachedList.printTypeList)); break;
                                case 4:
                                    activity.typologyId = index;
                                    activity.typologyText.setText(ItemFormatter.formatItems(index, CachedList.typologyList)); break;
                                default: {
                                    activity.colorList.clear();
                                    for (Integer i : list)
                                        activity.colorList.add(String.valueOf(i));
                                }
                            }
                            // The form is re-enabled after any non-null index list, whatever the
                            // type.
                            AppUtils.setEnabled(activity.formContainer, true);
                        }
                    }
                }
                break;
            }
        }
    }
}
