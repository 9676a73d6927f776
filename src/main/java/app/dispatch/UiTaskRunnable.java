/*
 * Bundles many unrelated small jobs into one Runnable. Each constructor records a fixed kind
 * number together with the object the job acts on, and run() switches on that number to cast the
 * target back and perform the matching step. Most steps update screen state, such as adapters,
 * visibility, labels, activity results or finishing an activity. Others store settings, write a
 * record, build a page of grid cells, fetch a flag image or shuffle memory cards. Kinds 11, 13,
 * 18, 26 and 27 can end by posting a follow-up runnable to AppContext.globals.handler, so their
 * work is split between the thread that calls run() and that handler. Both fields are final, so an
 * instance always performs the same job on the same object.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoFlags;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.actions.CatalogSource;
import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.actions.ConfigItem;
import app.actions.CountryLookup;
import app.actions.FotoGridAdapter;
import app.actions.CollectionSettings;
import app.actions.FlagGridAdapter;
import app.actions.GridSpinnerAdapter;

import app.storage.CoinFactory;
import app.result.AppContext;
import app.result.DialogUtils;
import app.entities.Currency;
import exchange.ExchangeTask;
import graphics.ImageCache;
import grid.FotoGridMetrics;
import app.search.SearchCriteria;
import grid.TableGrid;
import app.page.PageAdapter;
import imageloading.ImageLoader;
import app.stream.ActivityLauncher;
import app.model.CardItem;
import app.model.Coin;
import app.model.CollectionItem;
import model.FlagItem;
import app.model.Nation;
import model.Record;
import app.model.Tab;
import model.WantedCoin;
import app.ui.tasks.WantedDetailScreen;
import app.ui.tasks.PagedScreen;
import app.storage.DataStore;
import app.dispatch.l_2;
import app.dispatch.q_2;
import app.dispatch.s_2;

/**
 * Runs one of several small tasks, chosen by {@link #kind}, on the given target.
 */
public final class UiTaskRunnable implements Runnable {

    /**
     * Selects the branch of run(). The constructors in this class assign 3 to 29, while run() also
     * handles 0, 1 and 2, which none of these constructors set.
     */
    public final int kind;
    /**
     * Held as Object so one field serves every kind. run() casts it back to the type its
     * constructor took, so kind and target must stay paired as the constructors set them.
     */
    public final Object target;

    /**
     * @param target abstract adapter instance
     */
    public UiTaskRunnable(final CatalogSource target) {
        // Each overload fixes kind from its parameter type, so Java overload resolution picks the
        // job when the object is built; a CatalogSource target always gets kind 3.
        this.kind = 3;
        this.target = target;
    }

    /**
     * @param target configuration screen instance
     */
    public UiTaskRunnable(final MascheraConfig target) {
        this.kind = 4;
        this.target = target;
    }

    /**
     * @param target value stored under the EXTRA key
     */
    public UiTaskRunnable(final String target) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * @param target nation whose code is stored as the default country
     */
    public UiTaskRunnable(final Nation target) {
        this.kind = 6;
        this.target = target;
    }

    /**
     * @param target the progress bar to advance
     */
    public UiTaskRunnable(final ProgressBar target) {
        this.kind = 7;
        this.target = target;
    }

    /**
     * @param target synchronization screen instance
     */
    public UiTaskRunnable(final MascheraSynch target) {
        this.kind = 8;
        this.target = target;
    }

    /**
     * @param target paged screen instance
     */
    public UiTaskRunnable(final PagedScreen target) {
        this.kind = 9;
        this.target = target;
    }

    /**
     * @param target coin action screen instance
     */
    public UiTaskRunnable(final WantedDetailScreen target) {
        this.kind = 10;
        this.target = target;
    }

    /**
     * @param target add-multiple-country screen instance
     */
    public UiTaskRunnable(final MascheraAddMultiNazione target) {
        this.kind = 11;
        this.target = target;
    }

    /**
     * @param target graphic-notes screen instance
     */
    public UiTaskRunnable(final MascheraAppuntiGrafici target) {
        this.kind = 12;
        this.target = target;
    }

    /**
     * @param target configure-table screen instance
     */
    public UiTaskRunnable(final MascheraDialogConfigTable target) {
        this.kind = 13;
        this.target = target;
    }

    /**
     * @param target position-picker dialog instance
     */
    public UiTaskRunnable(final MascheraDialogPosizione target) {
        this.kind = 14;
        this.target = target;
    }

    /**
     * @param target property-chooser screen instance
     */
    public UiTaskRunnable(final MascheraDialogPropertyChooser target) {
        this.kind = 15;
        this.target = target;
    }

    /**
     * @param target move-page dialog instance
     */
    public UiTaskRunnable(final MascheraDialogSpostaPagina target) {
        this.kind = 16;
        this.target = target;
    }

    /**
     * @param target additional-photos screen instance
     */
    public UiTaskRunnable(final MascheraFotoAggiuntive target) {
        this.kind = 17;
        this.target = target;
    }

    /**
     * @param target grid screen instance
     */
    public UiTaskRunnable(final MascheraGriglia target) {
        this.kind = 18;
        this.target = target;
    }

    /**
     * @param target country screen instance
     */
    public UiTaskRunnable(final MascheraNazione target) {
        this.kind = 19;
        this.target = target;
    }

    /**
     * @param target card (schede) screen instance
     */
    public UiTaskRunnable(final MascheraSchede target) {
        this.kind = 20;
        this.target = target;
    }

    /**
     * @param target set screen instance to finish
     */
    public UiTaskRunnable(final MascheraSet target) {
        this.kind = 21;
        this.target = target;
    }

    /**
     * @param target tables screen instance
     */
    public UiTaskRunnable(final MascheraTabelle target) {
        this.kind = 22;
        this.target = target;
    }

    /**
     * @param target wanted-list screen instance
     */
    public UiTaskRunnable(final MascheraWantedList target) {
        this.kind = 23;
        this.target = target;
    }

    /**
     * @param target wanted-list slide-show screen instance
     */
    public UiTaskRunnable(final MascheraWantedListSlideShow target) {
        this.kind = 24;
        this.target = target;
    }

    /**
     * @param target splash screen instance
     */
    public UiTaskRunnable(final SplashScreen target) {
        this.kind = 25;
        this.target = target;
    }

    /**
     * @param target flags game screen instance
     */
    public UiTaskRunnable(final MascheraGiocoFlags target) {
        this.kind = 26;
        this.target = target;
    }

    /**
     * @param target memory game screen instance
     */
    public UiTaskRunnable(final MascheraGiocoMemory target) {
        this.kind = 27;
        this.target = target;
    }

    /**
     * @param target mines game screen instance
     */
    public UiTaskRunnable(final MascheraGiocoMine target) {
        this.kind = 28;
        this.target = target;
    }

    /**
     * @param target exchange screen instance
     */
    public UiTaskRunnable(final MascheraExchange target) {
        this.kind = 29;
        this.target = target;
    }

    /**
     * Each branch casts target to the type its constructor accepted. A kind that does not match
     * the target's type throws ClassCastException. Branches that end by posting to
     * AppContext.globals's handler pass their remaining work to that handler.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final l_2 tracker = (l_2) this.target;
                // Locks the tracker first and its h object second, so another thread taking the
                // same two locks in that order cannot interleave with the reset. Returning inside
                // the block releases both locks.
                synchronized (tracker) {
                    tracker.f = false;
                    l_2.b_2 slots = tracker.h;
                    synchronized (slots) {
                        // Clears every entry of slots.b to false and then sets slots.d to true
                        // while both locks are held, so code that also locks slots never sees a
                        // half-cleared array.
                        Arrays.fill(slots.b, false);
                        slots.d = true;
                    }
                    return;
                }
            }
            case 1: {
                final q_2 interceptor = (q_2) this.target;
                // Hands k.a the literal statement text and an empty list; nothing from the target
                // except k is read.
                interceptor.k.a("BEGIN DEFERRED TRANSACTION", Collections.emptyList());
                return;
            }
            case 2: {
                final s_2 statement = (s_2) this.target;
                // Forwards the target's own l and m to its k.a, so this case only replays values
                // already stored on the s_2 object.
                statement.k.a(statement.l, statement.m);
                return;
            }
            case 3: {
                final CatalogSource abstractAdapter = (CatalogSource) this.target;
                try {
                    // Any exception from the listener is logged and swallowed here, so a failing
                    // onDataChanged does not propagate out of run().
                    abstractAdapter.listener.onDataChanged();
                } catch (Exception e) {
                    AppUtils.logError("CatalogSource.runOnUiThread - Error", e);
                }
                return;
            }
            case 4: {
                final MascheraConfig mascheraConfig = (MascheraConfig) this.target;
                // Passes the screen both as the context and as the source of the restore-error
                // text, with 10000L as the last argument of showMessage.
                DialogUtils.showMessage(mascheraConfig, mascheraConfig.getText(R.string.msg_restore_error), 10000L);
                return;
            }
            case 5: {
                final String arg = (String) this.target;
                // Stores the constructor's string unchanged under the EXTRA key; kind 5 does
                // nothing else.
                CollectionSettings.put("EXTRA", arg);
                return;
            }
            case 6: {
                final Nation nation = (Nation) this.target;
                // Only the nation's code is stored, not the Nation object. A null target fails
                // here with NullPointerException.
                CollectionSettings.put("DEFAULT_COUNTRY", nation.code);
                return;
            }
            case 7: {
                final ProgressBar progressBar = (ProgressBar) this.target;
                // Adds one step per run, so posting this runnable three times moves the bar from 4
                // to 7. ProgressBar keeps the value within its max.
                progressBar.incrementProgressBy(1);
                return;
            }
            case 8: {
                final MascheraSynch mascheraSynch = (MascheraSynch) this.target;
                // The progress dialog is dismissed before the screen finishes, so it is closed
                // while its activity still exists.
                mascheraSynch.progressDialog.dismiss();
                mascheraSynch.finish();
                return;
            }
            case 9: {
                final PagedScreen pagedScreen = (PagedScreen) this.target;
                // A viewType of 1 picks listItems as the layout argument, and any other value
                // picks gridItems. The new adapter over album.coins replaces the previous one.
                pagedScreen.adapter = new CoinGalleryAdapter<>(
                        pagedScreen, pagedScreen.album.coins, ((pagedScreen.viewType != 1 ? pagedScreen.gridItems : pagedScreen.listItems)), false);
                pagedScreen.gallery.setAdapter(pagedScreen.adapter);
                // The adapter is set on the gallery before showPage runs. currentPage is passed
                // minus one, so a currentPage of 3 calls showPage(2, true).
                pagedScreen.showPage(pagedScreen.currentPage - 1, true);
                // The label combines the album name and the coin count through
                // param_param_parentesi. Concatenating with "" turns the count into a String, for
                // example "12" for twelve coins.
                pagedScreen.countryInfoLabel.setText(pagedScreen.getString(R.string.param_param_parentesi, pagedScreen.album.name, "" + pagedScreen.album.coins.size()));
                return;
            }
            case 10: {
                final WantedDetailScreen wantedDetail = (WantedDetailScreen) this.target;
                // Loads the stored photoBytes into this screen's imgFotoWL view.
                ImageLoader.load((ImageView) wantedDetail.findViewById(R.id.imgFotoWL), wantedDetail, wantedDetail.photoBytes);
                return;
            }
            case 11: {
                final MascheraAddMultiNazione mascheraAddMultiNazione = (MascheraAddMultiNazione) this.target;
                // Both text fields and the currency spinner's selected item are read at this
                // moment, so later edits do not change this ExchangeTask.
                mascheraAddMultiNazione.exchangeTask = new ExchangeTask(
                        mascheraAddMultiNazione, AppUtils.getText(mascheraAddMultiNazione.fromField),
                        AppUtils.getText(mascheraAddMultiNazione.toField),
                        (Currency) mascheraAddMultiNazione.currencySpinner.getSelectedItem());
                // The rest of the work is left to ScreenActionRunnable on the handler, which is
                // posted only after exchangeTask has been stored.
                AppContext.globals.handler.post(new ScreenActionRunnable(mascheraAddMultiNazione));
                return;
            }
            case 12: {
                final MascheraAppuntiGrafici mascheraAppuntiGrafici = (MascheraAppuntiGrafici) this.target;
                Record record = mascheraAppuntiGrafici.record;
                // Stamps the record with the current time in milliseconds before the write, so the
                // update saves the new modifiedAt.
                record.modifiedAt = Calendar.getInstance().getTimeInMillis();
                // FlagItem records go through flagDao. Every other record is cast to
                // CollectionItem, so a Record of any third type throws ClassCastException and the
                // screen is not finished.
                if (record instanceof FlagItem) {
                    // requireNonNull throws NullPointerException when AppContext.database is null,
                    // which stops the branch before DataStore is used.
                    Objects.requireNonNull(AppContext.database);
                    DataStore.instance.flagDao().update((FlagItem) record);
                } else {
                    Objects.requireNonNull(AppContext.database);
                    DataStore.instance.collectionDao().update((CollectionItem) record);
                }
                // finish comes only after the update returns, so an exception from the DAO leaves
                // the screen open.
                mascheraAppuntiGrafici.finish();
                return;
            }
            case 13: {
                final MascheraDialogConfigTable mascheraDialogConfigTable = (MascheraDialogConfigTable) this.target;
                ConfigItem tableConfig = mascheraDialogConfigTable.tableConfig;
                // Stores the serialized config under the config's own key, so each table keeps a
                // separate entry. The post follows the write, so ScreenActionRunnable runs after
                // it.
                CollectionSettings.put(tableConfig.key, tableConfig.serialize());
                AppContext.globals.handler.post(new ScreenActionRunnable(mascheraDialogConfigTable));
                return;
            }
            case 14: {
                final MascheraDialogPosizione mascheraDialogPosizione = (MascheraDialogPosizione) this.target;
                // Shows the position tutorial text anchored to anchorView.
                DialogUtils.showAnchored(mascheraDialogPosizione, mascheraDialogPosizione.anchorView, mascheraDialogPosizione.getString(R.string.tutorial_choose_position));
                return;
            }
            case 15: {
                final MascheraDialogPropertyChooser mascheraDialogPropertyChooser = (MascheraDialogPropertyChooser) this.target;
                // RESULT_OK is returned with an empty intent.
                mascheraDialogPropertyChooser.setResult(Activity.RESULT_OK, new Intent());
                // setResult comes before finish, so the caller receives the result when the
                // activity closes.
                mascheraDialogPropertyChooser.finish();
                return;
            }
            case 16: {
                final MascheraDialogSpostaPagina mascheraDialogSpostaPagina = (MascheraDialogSpostaPagina) this.target;
                // RESULT_OK is returned with an empty intent.
                mascheraDialogSpostaPagina.setResult(Activity.RESULT_OK, new Intent());
                // Follows the same order as kind 15: the result is set first, then the screen
                // finishes.
                mascheraDialogSpostaPagina.finish();
                return;
            }
            case 17: {
                final MascheraFotoAggiuntive mascheraFotoAggiuntive = (MascheraFotoAggiuntive) this.target;
                // The adapter is notified first, and index is then reset to -1 before refresh, so
                // refresh sees -1 rather than the previous index.
                mascheraFotoAggiuntive.adapter.notifyDataSetChanged();
                mascheraFotoAggiuntive.index = -1;
                mascheraFotoAggiuntive.refresh();
                return;
            }
            case 18: {
                final MascheraGriglia mascheraGriglia = (MascheraGriglia) this.target;
                List<Coin> gridItems = MascheraGriglia.gridItems;
                try {
                    // With no criteria, or with criteria that have no filters, the grid shows
                    // nations. Otherwise it shows one page of filtered coins.
                    if (mascheraGriglia.searchCriteria == null ||
                            !mascheraGriglia.searchCriteria.hasFilters()) {
                        final String valutaRiferimento = CollectionSettings.get("VALUTA_RIFERIMENTO");
                        final ArrayList<Nation> nations = new ArrayList<>();
                        for (Nation nation : AppContext.config.nations) {
                            // A null searchCriteria keeps every nation. currencyMode 1 keeps
                            // nations whose currency equals VALUTA_RIFERIMENTO, mode 2 keeps all
                            // the others, and any other mode keeps none.
                            if (mascheraGriglia.searchCriteria == null || (mascheraGriglia.searchCriteria.currencyMode == 1 &&
                                        nation.currency.equals(valutaRiferimento)) || (mascheraGriglia.searchCriteria.currencyMode == 2 && !nation.currency.equals(valutaRiferimento))) {
                                nations.add(nation);
                            }
                        }

                        // Rows are rounded up: 10 nations in 4 columns give ceil(10/4) = 3 rows,
                        // or 12 cells. An empty list gives 0 rows, and the loops below do nothing.
                        mascheraGriglia.tableGrid = new TableGrid((int) Math.ceil((float) nations.size() / (float) mascheraGriglia.numColumns), mascheraGriglia.numColumns, mascheraGriglia.versoCheck.checked);
                        int pageItemCount = 0;
                        // Compilo la mappa riempiendo per righe
                        for (Nation nationRef : nations) {
                            // Index i goes to row i / numColumns and column i % numColumns, so
                            // with 4 columns nation 9 lands at row 2, column 1.
                            mascheraGriglia.tableGrid.cells[pageItemCount / mascheraGriglia.numColumns][pageItemCount % mascheraGriglia.numColumns] = nationRef;
                            pageItemCount++;
                        }
                        // Pads the remaining cells with empty Nation objects. In the 10-nation,
                        // 4-column case cells 10 and 11 get them, so no cell stays null.
                        for (; pageItemCount < mascheraGriglia.tableGrid.rows * mascheraGriglia.tableGrid.columns; pageItemCount++) {
                            mascheraGriglia.tableGrid.cells[pageItemCount / mascheraGriglia.numColumns][pageItemCount % mascheraGriglia.numColumns] = new Nation();
                        }

                        if (mascheraGriglia.fotoCheck.checked) {
                            // mirror runs after every cell is filled, so the padding cells are
                            // mirrored along with the nations.
                            mascheraGriglia.tableGrid.mirror();
                        }
                        if (mascheraGriglia.versoAdapter == null) {
                            // The adapter is created once, with a cell size of getCellSize() + 20.
                            // Later runs only swap in the new grid.
                            mascheraGriglia.versoAdapter = new FlagGridAdapter(mascheraGriglia, mascheraGriglia.tableGrid, mascheraGriglia.getCellSize() + 20);
                        } else {
                            mascheraGriglia.versoAdapter.grid = mascheraGriglia.tableGrid;
                        }
                        // pendingSearch holds the number of nations shown as text, for example
                        // "10".
                        mascheraGriglia.pendingSearch = String.valueOf(nations.size());
                    } else {
                        // ottengo la lista degli oggetti
                        List<CardItem> coins =
                                mascheraGriglia.searchCriteria.filter(AppContext.config.cards);
                        // Filtered cards are matched against the nations to build a new static
                        // gridItems list, which replaces the previous one.
                        MascheraGriglia.gridItems = CountryLookup.matchCoins(
                                AppContext.config.nations, mascheraGriglia.searchCriteria, coins);
                        if (mascheraGriglia.showWanted) {
                            MascheraWantedList.load(mascheraGriglia.searchCriteria);
                            // Wanted items are appended before sorting, so they are ordered
                            // together with the collection coins.
                            MascheraGriglia.gridItems.addAll(MascheraWantedList.items);
                        }
                        int order = Coin.sortField;
                        // sortField is read from Coin itself. The spinner position is set only for
                        // this sort, and the earlier value is restored afterwards for other code
                        // that sorts coins.
                        Coin.sortField = mascheraGriglia.sortSpinner.getSelectedItemPosition();
                        Collections.sort(MascheraGriglia.gridItems);
                        Coin.sortField = order;
                        if (mascheraGriglia.sortOrderCheck.checked) {
                            // Reversing after the sort turns the chosen order into descending
                            // order when sortOrderCheck is checked.
                            Collections.reverse(MascheraGriglia.gridItems);
                        }

                        //ottengo le righe da visualizzare in pagina
                        final String param = CollectionSettings.get("MAX_RIGHE_TABELLA");
                        // If MAX_RIGHE_TABELLA is unset, each page holds one item. A non-numeric
                        // value throws NumberFormatException, which the catch below logs, and
                        // nothing is posted.
                        final int page_size = param == null ? 1 : Integer.parseInt(param);
                        int items_in_page = 0;
                        // Rows come from the items left after startPointer, capped at page_size.
                        // With 25 items, startPointer 10, page_size 12 and 4 columns, min(15, 12)
                        // = 12 gives 3 rows.
                        int rows_in_page = (int) Math.ceil((float) (Math.min((MascheraGriglia.gridItems.size() - mascheraGriglia.startPointer), page_size)) / (float) mascheraGriglia.numColumns);
                        // The third argument is 3 when layoutMode is 3. Otherwise it is 1 when
                        // versoCheck is checked and 2 when it is not.
                        mascheraGriglia.fotoGridMetrics = new FotoGridMetrics(
                                rows_in_page,
                                mascheraGriglia.numColumns,
                                AppContext.layoutMode == 3 ? 3 : (mascheraGriglia.versoCheck.checked ? 1 : 2));

                        // Compilo la mappa riempiendo per righe
                        while (items_in_page < (MascheraGriglia.gridItems.size() - mascheraGriglia.startPointer) && items_in_page < page_size) {
                            // The loop runs while items remain after startPointer and the page
                            // holds fewer than page_size items; in the example above it copies
                            // items 10 to 21.
                            Coin coinRef = MascheraGriglia.gridItems.get(mascheraGriglia.startPointer + items_in_page);
                            mascheraGriglia.fotoGridMetrics.cells[items_in_page / mascheraGriglia.numColumns][items_in_page % mascheraGriglia.numColumns] = coinRef;
                            // Each cell also records, at the same row and column, a kind of -1 for
                            // a WantedCoin or 1 for any other coin, plus the coin's state.
                            mascheraGriglia.fotoGridMetrics.kinds[items_in_page / mascheraGriglia.numColumns][items_in_page % mascheraGriglia.numColumns] = (coinRef instanceof WantedCoin ? -1 : 1);
                            mascheraGriglia.fotoGridMetrics.states[items_in_page / mascheraGriglia.numColumns][items_in_page % mascheraGriglia.numColumns] = coinRef.state;
                            items_in_page++;
                        }

                        // fillCells runs only after every cell of the page is placed.
                        PageAdapter.fillCells(mascheraGriglia, mascheraGriglia.fotoGridMetrics);

                        // memorizzo l'inizio della pagina successiva, se esiste
                        if (items_in_page == page_size && (mascheraGriglia.startPointer + items_in_page) < MascheraGriglia.gridItems.size()) {
                            // Reached only when the page is full and items remain. With 25 items,
                            // 10 + 12 = 22 < 25, so startNextPage becomes 22.
                            mascheraGriglia.startNextPage = mascheraGriglia.startPointer + items_in_page;
                        } else {
                            // Starting at 20 with the same sizes fills only 5 cells, so the page
                            // is not full and no next page is marked.
                            mascheraGriglia.startNextPage = -1;
                        }

                        Objects.requireNonNull(mascheraGriglia.fotoGridMetrics);
                        // creo l'adapter
                        if (mascheraGriglia.fotoAdapter == null) {
                            // A new adapter gets the screen width minus the
                            // offsetx_page_cover_view dimension. An existing adapter instead
                            // receives the new metrics and goes back to page 0.
                            mascheraGriglia.fotoAdapter = new FotoGridAdapter(mascheraGriglia, mascheraGriglia.fotoGridMetrics,
                                    AppUtils.getScreenSize(mascheraGriglia).x
                                    - (int) mascheraGriglia.getResources().getDimension(R.dimen.offsetx_page_cover_view), 0);
                        } else {
                            mascheraGriglia.fotoAdapter.metrics = mascheraGriglia.fotoGridMetrics;
                            mascheraGriglia.fotoAdapter.setPage(0);
                        }
                        // pendingSearch records the total number of matches, not the number on
                        // this page.
                        mascheraGriglia.pendingSearch = String.valueOf(MascheraGriglia.gridItems.size());
                    }
                    // Posted only when nothing above threw; on an exception the catch logs and
                    // skips the post.
                    AppContext.globals.handler.post(new PostLoadRunnable(mascheraGriglia));
                } catch (Exception e) {
                    AppUtils.logError("Error in MascheraGriglia.load", e);
                }
                return;
            }
            case 19: {
                final MascheraNazione mascheraNazione = (MascheraNazione) this.target;
                if (mascheraNazione.showTutorial) {
                    ImageButton imageButton = mascheraNazione.infoButton;
                    // The tutorial text is the info button's own content description, shown only
                    // when showTutorial is set.
                    DialogUtils.showAnchored(mascheraNazione, imageButton, imageButton.getContentDescription());
                }
                return;
            }
            case 20: {
                final MascheraSchede mascheraSchede = (MascheraSchede) this.target;
                Iterator<Tab> tabIterator = mascheraSchede.tabs.iterator();
                int iTab = 0;
                // Counts tabs until one's id equals item.tabId, so tab ids 4, 7, 9 with tabId 7
                // stop at iTab 1. If nothing matches, or tabId is null, iTab is reset to 0.
                while (true) {
                    if (!tabIterator.hasNext()) {
                        iTab = 0;
                        break;
                    }
                    final Tab tabRef = tabIterator.next();
                    if (mascheraSchede.item.tabId != null && tabRef.id == mascheraSchede.item.tabId) {
                        break;
                    }
                    iTab++;
                }
                // A new adapter over the tab list is set on every run, before any selection is
                // made.
                mascheraSchede.tabSpinner.setAdapter(new GridSpinnerAdapter(mascheraSchede, R.layout.spinner_big_layout, mascheraSchede.tabs));
                if (mascheraSchede.tabs.size() > 0) {
                    // Selects index 0 when tabId is null and otherwise the index found above.
                    // showTab then gets the tab at the spinner's actual selected position.
                    mascheraSchede.tabSpinner.setSelection(mascheraSchede.item.tabId == null ? 0 : iTab);
                    mascheraSchede.showTab(mascheraSchede.tabs.get(mascheraSchede.tabSpinner.getSelectedItemPosition()));
                } else {
                    //assicuro che la griglia sia nascosta
                    mascheraSchede.webView.loadDataWithBaseURL("file:///android_res/drawable/", MascheraDialogHelp.getHtmlHeader() + mascheraSchede.getString(R.string.noFileAvailable), "text/html", "utf-8", null);
                    // With no tabs, the web view above has been loaded with the HTML header and
                    // the noFileAvailable text. Here it is made visible and tabPicture is hidden.
                    mascheraSchede.webView.setVisibility(View.VISIBLE);
                    mascheraSchede.tabPicture.setVisibility(View.GONE);
                }
                return;
            }
            case 21: {
                final MascheraSet mascheraSet = (MascheraSet) this.target;
                mascheraSet.finish();
                return;
            }
            case 22: {
                final MascheraTabelle mascheraTabelle = (MascheraTabelle) this.target;
                // Binds the static tableModel, then fills the total label, hides the progress bar,
                // shows the table and re-enables the toolbar, in that order.
                mascheraTabelle.tableView.setAdapter(MascheraTabelle.tableModel);
                ((TextView) mascheraTabelle.findViewById(R.id.txtTotTabella)).setText(String.valueOf(MascheraTabelle.tableModel.getTotal()));
                mascheraTabelle.findViewById(R.id.progressBar).setVisibility(View.GONE);
                mascheraTabelle.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
                AppUtils.setEnabled((ViewGroup) mascheraTabelle.findViewById(R.id.toolbar), true);
                return;
            }
            case 23: {
                final MascheraWantedList mascheraWantedList = (MascheraWantedList) this.target;
                // Refreshing with true is the whole job for kind 23.
                mascheraWantedList.refresh(true);
                return;
            }
            case 24: {
                final MascheraWantedListSlideShow mascheraWantedListSlideShow = (MascheraWantedListSlideShow) this.target;
                mascheraWantedListSlideShow.findViewById(R.id.progressBar).setVisibility(View.GONE);
                // The gallery adapter is created and attached only on the first run. Later runs
                // reuse it and only swap its mode and items.
                if (mascheraWantedListSlideShow.galleryAdapter == null) {
                    mascheraWantedListSlideShow.galleryAdapter = new CoinGalleryAdapter<>(
                            mascheraWantedListSlideShow, MascheraWantedList.items, AppUtils.defaultLayout, true);
                    mascheraWantedListSlideShow.gallery.setAdapter(mascheraWantedListSlideShow.galleryAdapter);
                }
                CoinGalleryAdapter galleryAdapter = mascheraWantedListSlideShow.galleryAdapter;
                galleryAdapter.galleryMode = mascheraWantedListSlideShow.galleryMode;
                galleryAdapter.items = MascheraWantedList.items;
                ((BaseAdapter) mascheraWantedListSlideShow.gallery.getAdapter()).notifyDataSetChanged();
                // Once the gallery's adapter has been notified, the gallery is shown and the
                // toolbar enabled.
                mascheraWantedListSlideShow.gallery.setVisibility(View.VISIBLE);
                AppUtils.setEnabled((ViewGroup) mascheraWantedListSlideShow.findViewById(R.id.toolbar), true);
                ((TextView) mascheraWantedListSlideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(MascheraWantedList.items.size()));
                // The slide timer starts last, with timerDelay, after the items and the total are
                // in place.
                mascheraWantedListSlideShow.startTimer(mascheraWantedListSlideShow.timerDelay);
                return;
            }
            case 25: {
                final SplashScreen splashScreen = (SplashScreen) this.target;
                final Bundle b = new Bundle();
                // The desktop screen receives loadTableAdapters set to true.
                b.putBoolean("loadTableAdapters", true);
                ActivityLauncher.start(MascheraDesktop.class, b, splashScreen);
                // The splash screen finishes right after starting the desktop screen, so back
                // navigation does not return to it.
                splashScreen.finish();
                return;
            }
            case 26: {
                final MascheraGiocoFlags mascheraGiocoFlags = (MascheraGiocoFlags) this.target;
                try {
                    Drawable flag = null;
                    // Looks up the cache by flag code, with 0 as the second argument. On a miss,
                    // the PNG named by the code is read from a remote server and decoded.
                    if (ImageCache.contains(mascheraGiocoFlags.currentFlag.code, 0)) {
                        flag = ImageCache.get(mascheraGiocoFlags.currentFlag.code, 0);
                    } else {
                        // try-with-resources closes the stream whether or not decoding succeeds.
                        try (InputStream stream = new URL("http://flags.example/resources/flags/statics/" + (mascheraGiocoFlags.currentFlag.code) + ".png").openStream()) {
                            flag = Drawable.createFromStream(stream, "src name");
                        }
                    }
                    // createFromStream can return null for data it cannot decode. Throwing here
                    // sends that case to the same catch as network errors.
                    if (flag == null) {
                        throw new Exception();
                    }
                    // Only a decoded flag reaches the handler, paired with the screen in
                    // ArgumentDispatchRunnable.
                    AppContext.globals.handler.post(new ArgumentDispatchRunnable(mascheraGiocoFlags, flag));
                } catch (Exception e) {
                    // Any failure, including an unreadable flag, clears currentFlag, and nothing
                    // is posted.
                    mascheraGiocoFlags.currentFlag = null;
                }
                return;
            }
            case 27: {
                final MascheraGiocoMemory mascheraGiocoMemory = (MascheraGiocoMemory) this.target;
                // Inizializzo coppie di tessere uguali
                for (int i = 0; i < mascheraGiocoMemory.cardCount; i += 2) {
                    // Slots i and i + 1 share the same coin from CoinFactory.create(-1, null) and
                    // the same random reversed flag. With a cardCount of 6, the pairs land at 0-1,
                    // 2-3 and 4-5.
                    mascheraGiocoMemory.cards[i] = mascheraGiocoMemory.new MemoryCard(
                            CoinFactory.create(-1, null), mascheraGiocoMemory.random.nextInt(2) == 0);
                    mascheraGiocoMemory.cards[i + 1] = mascheraGiocoMemory.new MemoryCard(
                            mascheraGiocoMemory.cards[i].coin, mascheraGiocoMemory.cards[i].reversed);
                }
                // Scombino elementi
                for (int i = 0; i < 1000; i++) {
                    // Makes 1000 swaps of two random positions to mix the pairs. j and k may be
                    // equal, which leaves the array unchanged for that step.
                    int j = mascheraGiocoMemory.random.nextInt(mascheraGiocoMemory.cardCount);
                    int k = mascheraGiocoMemory.random.nextInt(mascheraGiocoMemory.cardCount);
                    MascheraGiocoMemory.MemoryCard temp = mascheraGiocoMemory.cards[j];
                    mascheraGiocoMemory.cards[j] = mascheraGiocoMemory.cards[k];
                    mascheraGiocoMemory.cards[k] = temp;
                }
                // The post comes after the shuffle, so the handler's runnable sees the final
                // order.
                AppContext.globals.handler.post(new ScreenActionRunnable(mascheraGiocoMemory));
                return;
            }
            case 28: {
                final MascheraGiocoMine mascheraGiocoMine = (MascheraGiocoMine) this.target;
                // Sets the adapter and the column count before the counters and labels are
                // updated.
                mascheraGiocoMine.grid.setAdapter(mascheraGiocoMine.adapter);
                mascheraGiocoMine.grid.setNumColumns(mascheraGiocoMine.columns);
                // Resets revealed to 0, and the two labels below show the tile and mine totals.
                mascheraGiocoMine.revealed = 0;
                ((TextView) mascheraGiocoMine.findViewById(R.id.txtNumTessere)).setText(String.valueOf(mascheraGiocoMine.tileCount));
                ((TextView) mascheraGiocoMine.findViewById(R.id.txtNumMine)).setText(String.valueOf(mascheraGiocoMine.mineCount));
                return;
            }
            default: {
                final MascheraExchange mascheraExchange = (MascheraExchange) this.target;
                // Any kind without its own case falls here, including 29 from the MascheraExchange
                // constructor, and a refresh with true is the whole job.
                mascheraExchange.refresh(true);
                return;
            }
        }
    }
}
