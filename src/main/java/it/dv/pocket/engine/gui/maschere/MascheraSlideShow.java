/*
 * Shows a gallery whose content follows the slide mode picked in cboSlideMode: coins (0), series
 * (1 and 2), nations (3), names from CollectionSettings.getNames(true) (4) and
 * CollectionSettings.books (5). Each mode has its own detail panel or table for the chosen item.
 * onCreate wires the views, restores the criteria, position, sort column and mode, then calls
 * reloadInBackground, which hides the gallery and runs SlideShowTask on a shared executor.
 * selectItem draws whatever posizione points at. Gallery taps, long presses, swipes and the
 * slideshow timer all move or read that one shared index, and onSaveInstanceState stores it with
 * the other state.
 */
package it.dv.pocket.engine.gui.maschere;

import app.actions.MapListAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.ecogallery.GalleryAdapterView;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.result.AppContext;
import app.result.BaseActivity;

import app.actions.ItemExport;
import app.actions.AppUtils;
import app.actions.CoinGalleryAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.CoinThumbnailAdapter;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.actions.CountryLookup;
import common.SlideModeAdapter;
import common.NameGalleryAdapter;
import common.SetMenuListener;

import app.ui.tasks.ColorPickerListener;
import app.ui.tasks.FilterDialog;
import app.ui.tasks.SlideShowTask;
import app.ui.tasks.TableBuildTask;
import app.ui.tasks.SlideShowTimerTask;

import geo.Country;
import gestures.SwipeDetector;
import gestures.SwipeListener;
import imageloading.ImageLoader;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import app.model.PositionFormatter;

import app.dispatch.ResultDispatcher;

import app.search.SearchCriteria;

/**
 * Receives gallery taps and long presses, button clicks, spinner changes and swipes itself, so
 * every handler reads and writes the same fields below.
 */
public class MascheraSlideShow extends BaseActivity implements GalleryAdapterView.OnItemClickListener, GalleryAdapterView.OnItemLongClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener, SwipeListener {

  /**
   * Coins listed in mode 0; selectItem and showNext read its size, so it must be set before they
   * run in that mode.
   */
  public List<Coin> moneteMostrate;
  /**
   * Series listed in modes 1 and 2, with the same precondition as moneteMostrate.
   */
  public List<CardItem> serieMostrate;
  /**
   * Index of the shown item in the current mode's list; selectItem resets it to 0 when it falls
   * past the end.
   */
  public int posizione = 0;
  public ScrollView layContextSlideShowMoneta;
  public ScrollView layContextSlideShowSet;
  public TableFixHeaders tabella;
  public EcoGallery gallery;
  public SearchCriteria searchCriteria;

  public Nation catalogoMostrato;
  public MySpinner cboColonnaOrdinamento;
  public MySpinner cboSlideMode;
  public MyCheckButton chkVersoOrdinamento;
  public MyButton btnFiltra;
  public MyButton btnExportCsv;
  public MyButton btnFrontRear;
  public MyButton btnSet;
  public MyButton btnGroup;

  public Coin moneta;
  public CardItem serie;

  /**
   * Selected sort column; onSaveInstanceState refreshes it from cboColonnaOrdinamento before
   * storing it.
   */
  public int campoOrd = 0;
  public int ordinamento = 2;

  /**
   * Slide mode position kept for restore; like campoOrd, it is refreshed from its spinner only
   * when state is saved.
   */
  public int mode = 0;

  /**
   * Adapters for each mode; selectItem only marks the selected position on the one for the current
   * mode, so that adapter must exist beforehand.
   */
  public CoinGalleryAdapter<Coin> coinAdapter = null;
  public CoinThumbnailAdapter thumbnailAdapter = null;
  public CountryGalleryAdapter catalogAdapter = null;
  public NameGalleryAdapter listAdapter = null;
  /** The maps to choose from, made by SlideShowTask mode 1. */
  public MapListAdapter mapAdapter;
  public NameGalleryAdapter seriesAdapter = null;

  public results.ScreenHandle<Intent> resultLauncher;

  /**
   * Timer and task are both non-null only while the animation checkbox is on.
   */
  public Timer slideTimer;
  public TimerTask slideTask;

  /**
   * Front/rear image choice, cycling 0, 1, 2 and indexing frontRearIcons.
   */
  public int fronteRetro = 0;
  /**
   * Only touches below the gallery reach this detector, through dispatchTouchEvent.
   */
  public final SwipeDetector swipeDetector = new SwipeDetector();

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void onCreate(Bundle savedInstanceState) {
    super.initLayout(savedInstanceState, R.string.help_slideshow, R.layout.maschera_slideshow, true);

    layContextSlideShowMoneta = findViewById(R.id.layContextSlideShowMoneta);
    layContextSlideShowSet = findViewById(R.id.layContextSlideShowSet);
    tabella = findViewById(R.id.tabella);
    gallery = findViewById(R.id.galleryShow);
    gallery.setOnItemClickListener(this);
    gallery.setLongClickable(true);
    gallery.setOnItemLongClickListener(this);

    btnFiltra = findViewById(R.id.btnFiltra);
    btnFiltra.setOnClickListener(this);
    btnFrontRear = findViewById(R.id.btnFrontRear);
    btnFrontRear.setOnClickListener(this);
    btnSet = findViewById(R.id.btnSet);
    btnSet.setOnClickListener(this);
    btnGroup = findViewById(R.id.btnGroup);
    btnGroup.setOnClickListener(this);
    btnExportCsv = findViewById(R.id.btnExportCsv);
    btnExportCsv.setOnClickListener(this);
    chkVersoOrdinamento = findViewById(R.id.chkVersoOrdinamento);
    // A click on the sort direction checkbox only triggers a reload.
    chkVersoOrdinamento.setOnClickListener(this);
    cboColonnaOrdinamento = findViewById(R.id.cboColonnaOrdinamento);
    cboColonnaOrdinamento.setOnItemSelectedListener(this);
    // Sort column choices come from the data layer's column names.
    cboColonnaOrdinamento.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, AppContext.data.getColumnNames(getBaseContext())));
    findViewById(R.id.chkAnimazione).setOnClickListener(this);
    cboSlideMode = findViewById(R.id.cboSlideMode);
    cboSlideMode.setOnItemSelectedListener(this);
    cboSlideMode.setAdapter(new SlideModeAdapter(this));

    // A restored screen takes everything from the saved bundle; a fresh one takes only criteria
    // and start position from the intent and uses defaults for the rest.
    if (savedInstanceState != null) {
      searchCriteria = savedInstanceState.getParcelable("criterioRicerca");
      posizione = savedInstanceState.getInt("posizione");
      campoOrd = savedInstanceState.getInt("campoOrd");
      ordinamento = savedInstanceState.getInt("ordinamento");
      mode = savedInstanceState.getInt("mode");
    } else {
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        searchCriteria = extras.getParcelable("criterioRicerca");
        // A missing "pos_moneta" extra starts at the first item.
        posizione = extras.containsKey("pos_moneta") ? extras.getInt("pos_moneta") : 0;
      } else {
        searchCriteria = null;
        posizione = 0;
      }
      campoOrd = 0;
      ordinamento = 2;
      mode = 0;
    }
    // The spinners are set to the restored values, so the selection matches the saved state.
    cboColonnaOrdinamento.setSelection(campoOrd);
    cboSlideMode.setSelection(mode);

    reloadInBackground();
    // The listener is attached after the load has been started; swipes then call showPrevious and
    // showNext.
    swipeDetector.listener = this;
    // Results from the filter and set dialogs opened in onClick come back through this launcher to
    // a ResultDispatcher bound to this screen.
    resultLauncher = registerForResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultDispatcher(this));
  }

  /**
   * Shows the item at selectedPos for the current mode: it either hides every panel when the
   * mode's source is empty, or shows that mode's panel, clamps the index and fills the panel. It
   * only makes panels visible, so hiding the panels of other modes is left to onItemSelected.
   */
  public final void selectItem(int selectedPos) {
    posizione = selectedPos;
    // nessun elemento da mostrare nella modalità corrente: si nascondono i pannelli
    if ((cboSlideMode.getSelectedItemPosition() == 0 && moneteMostrate.size() == 0)
        || (cboSlideMode.getSelectedItemPosition() == 1 && serieMostrate.size() == 0)
        || (cboSlideMode.getSelectedItemPosition() == 2 && serieMostrate.size() == 0)
        || (cboSlideMode.getSelectedItemPosition() == 3 && AppContext.data.nations.size() == 0)
        || (cboSlideMode.getSelectedItemPosition() == 4 && CollectionSettings.getNames(true).size() == 0)
        || (cboSlideMode.getSelectedItemPosition() == 5 && CollectionSettings.books.size() == 0)) {
      // With nothing to show, the gallery stays and all three detail areas disappear.
      layContextSlideShowMoneta.setVisibility(View.GONE);
      layContextSlideShowSet.setVisibility(View.GONE);
      tabella.setVisibility(View.GONE);
    } else {
      switch (cboSlideMode.getSelectedItemPosition()) {
        case 0:
          layContextSlideShowMoneta.setVisibility(View.VISIBLE);
          // An out-of-range index wraps to the first item, for example position 7 with 5 coins
          // shows coin 0.
          if (posizione >= moneteMostrate.size()) {
            posizione = 0;
          }
          gallery.setSelection(posizione);
          moneta = moneteMostrate.get(posizione);
          // The detail HTML for the chosen coin is built by the provider with this screen as
          // target.
          AppContext.provider.buildDetailHtml(moneta, this);
          coinAdapter.selectedPosition = posizione;
          coinAdapter.notifyDataSetChanged();
          break;
        case 1:
        case 2:
          layContextSlideShowSet.setVisibility(View.VISIBLE);
          if (posizione >= serieMostrate.size()) {
            posizione = 0;
          }
          gallery.setSelection(posizione);
          serie = serieMostrate.get(posizione);
          int quantitaMonete = 0;
          int dal = 0;
          int al = 0;
          String anni;
          double valoreEffettivo = 0.0;
          HashSet<String> nazioni = new HashSet<>();
          HashSet<String> valute = new HashSet<>();
          // Each id of the series is looked up by a linear scan over every nation's coins; ids
          // with no match are skipped, so the count and sum cover only coins found.
          for (long key : serie.coinIds) {
            boolean monetaTrovata = false;
            Coin coin = null;
            for (Nation nation : AppContext.data.nations) {
              for (Coin nationCoin : nation.coins) {
                if (nationCoin.id == key) {
                  monetaTrovata = true;
                  coin = nationCoin;
                  break;
                }
              }
              if (monetaTrovata) {
                break;
              }
            }
            if (monetaTrovata) {
              quantitaMonete++;
              valoreEffettivo += CountryLookup.getValue(coin);
              int anno = coin.year;
              if (anno > 0) {
                // dal uses 0 as "not set yet", and coins without a positive year are ignored for
                // both bounds.
                if (dal == 0 || anno < dal) {
                  dal = anno;
                }
                if (anno > al) {
                  al = anno;
                }
              }
            }
          }
          // For years 1999, 2002 and 2001 this gives dal 1999, al 2002 and "1999-2002"; a single
          // year gives "1999"; no dated coin gives "0".
          anni = "" + dal + (dal != al ? "-" + al : "");
          ((MyLabel) findViewById(R.id.txtNomeSet)).setText(serie.name);
          ((MyLabel) findViewById(R.id.txtQuantitaSet)).setText(String.valueOf(quantitaMonete));
          ArrayList<Bitmap> bitmaps = new ArrayList<>();
          for (Country country : serie.countries) {
            bitmaps.add(AppUtils.flagBitmap(country.id));
          }
          ((MyFlagButton) findViewById(R.id.txtNazioniSet)).setFlags(bitmaps);
          ((MyLabel) findViewById(R.id.txtAnniSet)).setText(anni);
          ((MyLabel) findViewById(R.id.txtValoreSet)).setText(AppUtils.numberFormat.format(serie.value));
          ((MyLabel) findViewById(R.id.txtValoreSomma)).setText(AppUtils.numberFormat.format(valoreEffettivo));
          ((MyLabel) findViewById(R.id.txtNoteSet)).setText(serie.note);
          // The stored series value and the sum of the found coins' values are shown side by side.
          ImageLoader.load(((ImageView) findViewById(R.id.imgFotoSet)), this, serie.imageBytes);
          thumbnailAdapter.selectedPosition = posizione;
          thumbnailAdapter.notifyDataSetChanged();
          break;
        case 3:
          tabella.setVisibility(View.VISIBLE);
          // Mode 3 fills the table with the chosen nation's records through a criteria built for
          // that nation id.
          if (posizione >= AppContext.data.nations.size()) {
            posizione = 0;
          }
          gallery.setSelection(posizione);
          catalogoMostrato = AppContext.data.nations.get(posizione);
          catalogAdapter.selectedPosition = posizione;
          catalogAdapter.notifyDataSetChanged();
          SearchCriteria recordsCriteria = SearchCriteria.forNation(catalogoMostrato.id, false, null, 0);
          tabella.setAdapter(AppContext.data.createTableAdapter(this, 2, recordsCriteria, -1, null));
          break;
        case 4:
          tabella.setVisibility(View.VISIBLE);
          if (posizione >= CollectionSettings.getNames(true).size()) {
            posizione = 0;
          }
          gallery.setSelection(posizione);
          String graphName = CollectionSettings.getNames(true).get(posizione);
          listAdapter.selected = posizione;
          listAdapter.notifyDataSetChanged();
          // The table for a named entry is computed off the main thread by TableBuildTask,
          // starting from an empty list.
          ArrayList drillDownData = new ArrayList<>();
          // il calcolo della tabella si avvia in un thread separato
          AppContext.executors.executor.execute(new TableBuildTask(this, drillDownData, graphName, 0));
          break;
        default:
          tabella.setVisibility(View.VISIBLE);
          if (posizione >= CollectionSettings.books.size()) {
            posizione = 0;
          }
          gallery.setSelection(posizione);
          PositionFormatter graphFormatter = CollectionSettings.books.get(posizione);
          seriesAdapter.selected = posizione;
          seriesAdapter.notifyDataSetChanged();
          // Mode 5 builds criteria whose only entry tied to the choice is the book's id; the table
          // adapter is then created from them.
          SearchCriteria ricerca = new SearchCriteria(null, 0, -100000, null, 0, -100000.0, 0, 0.0, 0, 0.0, 0, 0, 0, 0, 0, null, null, null, 0, 0, 0, 0, 0, null, null, null, 0, false, 0, 0, graphFormatter.id, -100000, null, 0, 0);
          tabella.setAdapter(AppContext.data.createTableAdapter(this, 2, ricerca, -1, null));
          break;
      }
    }
  }

  /**
   * Shows the progress bar and disables the toolbar before the load starts, so no control can
   * start a second load while the first runs.
   */
  public final void reloadInBackground() {
    gallery.setVisibility(View.INVISIBLE);
    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    AppUtils.setEnabled((ViewGroup) findViewById(R.id.toolbar), false);
    // il caricamento si avvia in un thread separato
    AppContext.executors.executor.execute(new SlideShowTask(this, 0));
  }

  @Override
  public boolean showContextMenu(GalleryAdapterView<?> parent, View view, int position) {
    // Selecting first makes moneta, serie and catalogoMostrato refer to the pressed item before
    // the menu is built.
    selectItem(position);
    switch (cboSlideMode.getSelectedItemPosition()) {
      case 0:
        AppUtils.showCoinMenu(this, moneta, view, true, -1, null);
        break;
      case 1:
      case 2:
        // menu di scelta azioni della serie
        if (serie != null) {
          ActionItem mnuShowTitle;
          QuickAction contextMenu = new QuickAction(this);
          mnuShowTitle = new ActionItem(0, serie.name, -1);
          contextMenu.addActionItem(mnuShowTitle);
          mnuShowTitle = new ActionItem(1, getString(R.string.show_picture), R.drawable.ics_tool_photocamera);
          contextMenu.addActionItem(mnuShowTitle);
          mnuShowTitle = new ActionItem(2, getString(R.string.modify), R.drawable.ics_tool_edit);
          contextMenu.addActionItem(mnuShowTitle);
          mnuShowTitle = new ActionItem(3, getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins);
          contextMenu.addActionItem(mnuShowTitle);
          mnuShowTitle = new ActionItem(4, getString(R.string.table_subtitle), R.drawable.ics_tool_tables);
          contextMenu.addActionItem(mnuShowTitle);
          mnuShowTitle = new ActionItem(5, getString(R.string.grid_subtitle), R.drawable.ics_tool_grid);
          contextMenu.addActionItem(mnuShowTitle);
          contextMenu.onActionItemClickListener = new SetMenuListener(this, serie);
          contextMenu.show(view);
        }
        break;
      case 3:
        AppUtils.showNationMenu(this, catalogoMostrato, false, view);
        break;
      // The default label covers mode 5; contextMenu, graphName and mnuShowTitle declared here are
      // in scope in case 4 below, since a switch body is one block, and case 4 assigns them before
      // use.
      default:
        QuickAction contextMenu = new QuickAction(this);
        String graphName = CollectionSettings.books.get(position).name;
        ActionItem mnuShowTitle = new ActionItem(0, graphName, -1);
        contextMenu.addActionItem(mnuShowTitle);
        mnuShowTitle = new ActionItem(2, getString(R.string.page_subtitle), R.drawable.ics_tool_book);
        contextMenu.addActionItem(mnuShowTitle);
        mnuShowTitle = new ActionItem(3, getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins);
        contextMenu.addActionItem(mnuShowTitle);
        mnuShowTitle = new ActionItem(4, getString(R.string.grid), R.drawable.ics_tool_grid);
        contextMenu.addActionItem(mnuShowTitle);
        mnuShowTitle = new ActionItem(5, getString(R.string.table_subtitle), R.drawable.ics_tool_tables);
        contextMenu.addActionItem(mnuShowTitle);
        contextMenu.onActionItemClickListener = new ColorPickerListener(this, position);
        contextMenu.show(view);
        break;
      case 4:
        contextMenu = new QuickAction(this);
        // Mode 4 reads the name at posizione, which selectItem may have reset to 0, while mode 5
        // indexes books with the raw position.
        graphName = CollectionSettings.getNames(true).get(posizione);
        mnuShowTitle = new ActionItem(0, graphName, -1);
        contextMenu.addActionItem(mnuShowTitle);
        mnuShowTitle = new ActionItem(1, getString(R.string.map_subtitle), R.drawable.ics_tool_map);
        contextMenu.addActionItem(mnuShowTitle);
        contextMenu.onActionItemClickListener = new ColorPickerListener(this, position);
        contextMenu.show(view);
        break;
    }
    // Returning true marks the long press as handled.
    return true;
  }

  @Override
  public void showPrevious() {
    // Going back works in modes 0 to 2, like going forward, and stops at the first item, without wrapping.
    if (cboSlideMode.getSelectedItemPosition() < 3 && posizione > 0) {
      posizione--;
      selectItem(posizione);
    }
  }

  @Override
  public void showNext() {
    // Going forward works in the same modes and stops at the last item: with 5 coins, posizione 4
    // stays put.
    if ((cboSlideMode.getSelectedItemPosition() == 0 && posizione < moneteMostrate.size() - 1)
        || ((cboSlideMode.getSelectedItemPosition() == 1 || cboSlideMode.getSelectedItemPosition() == 2) && posizione < serieMostrate.size() - 1)) {
      posizione++;
      selectItem(posizione);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only touches below the gallery's top edge are fed to the swipe detector; every event still
    // goes on to the normal dispatch.
    if (ev.getY() > gallery.getY()) {
      swipeDetector.onTouch(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onGalleryItemClick(GalleryAdapterView<?> parent, int position) {
    selectItem(position);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnFiltra) {
      // The filter dialog gets the current criteria; its result comes back through resultLauncher.
      FilterDialog.show(this, resultLauncher, false, searchCriteria);
    } else if (v.getId() == R.id.btnSet) {
      // The country's code is passed only when the criteria hold exactly one country; otherwise
      // null is passed.
      MascheraDialogSet.open(this, resultLauncher, searchCriteria != null ? CardItem.select(searchCriteria.filters, 1) : null, searchCriteria != null ? searchCriteria.singleNation() : null, null, 1, 111);
    } else if (v.getId() == R.id.btnGroup) {
      // Same as the set button, but for groups with kind 2.
      MascheraDialogSet.open(this, resultLauncher, searchCriteria != null ? CardItem.select(searchCriteria.filters, 2) : null, searchCriteria != null ? searchCriteria.singleNation() : null, null, 2, 137);
    } else if (v.getId() == R.id.chkVersoOrdinamento) {
      reloadInBackground();
    } else if (v.getId() == R.id.btnExportCsv) {
      // Exports the coins shown in mode 0.
      ItemExport.exportCsv(this, null, moneteMostrate);
    } else if (v.getId() == R.id.chkAnimazione) {
      MyCheckButton chkSlideshow = (MyCheckButton) v;
      if (chkSlideshow.checked) {
        slideTimer = new Timer();
        slideTask = new SlideShowTimerTask(this);
        // The first step runs at once and then every 2000 ms, on the timer's own thread.
        slideTimer.schedule(slideTask, 0, 2000);
      } else {
        slideTask.cancel();
        slideTimer.cancel();
        slideTask = null;
        slideTimer = null;
      }
    } else if (v.getId() == R.id.btnFrontRear) {
      // passaggio a prossima immagine del dritto/rovescio
      fronteRetro++;
      // Example: from 2 the counter goes to 3 and wraps to 0, so only indexes 0 to 2 reach
      // frontRearIcons.
      if (fronteRetro == 3) {
        fronteRetro = 0;
      }
      btnFrontRear.setImageDrawable(AppUtils.getDrawable(frontRearIcons[fronteRetro]));
      // The new front/rear choice needs a full reload of the images.
      reloadInBackground();
    }
  }

  /**
   * One icon for each front/rear state, in the order of fronteRetro.
   */
  public static final int[] frontRearIcons = {R.drawable.ics_tool_fronte_retro, R.drawable.ics_tool_cross, R.drawable.ics_tool_head};

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // A change of slide mode hides all panels, so the next selectItem shows only the new mode's
    // one; any selection, the sort column included, reloads.
    if (view != null) {
      if (view.getParent() instanceof MySpinner) {
        if (((MySpinner) view.getParent()).getId() == R.id.cboSlideMode) {
          layContextSlideShowMoneta.setVisibility(View.GONE);
          layContextSlideShowSet.setVisibility(View.GONE);
          tabella.setVisibility(View.GONE);
        }
      }
    }
    reloadInBackground();
  }

  @Override
  protected void onDestroy() {
    // An animation still ticked ends with the screen, or its timer thread would go on stepping
    // the closed screen.
    if (slideTimer != null) {
      slideTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("criterioRicerca", searchCriteria);
    outState.putInt("posizione", posizione);
    // campoOrd and mode are refreshed from the spinners as they are saved, so the stored values
    // match what is on screen.
    outState.putInt("campoOrd", campoOrd = cboColonnaOrdinamento.getSelectedItemPosition());
    outState.putInt("ordinamento", ordinamento);
    outState.putInt("mode", mode = cboSlideMode.getSelectedItemPosition());
  }

}
