/*
 * Lets the user pick a catalog site and one of its countries, loads that country's items in
 * background tasks, shows them in a fixed-header table, filters them, and then either opens one
 * item's detail screen or imports the selected items with storage positions. Each handler that
 * needs remote data starts a task through AppConfig.data.startTask, keeps it in taskHolder.task
 * and stores an ACTION_* code in pendingAction. runPendingAction then switches on that code to
 * fill spinners, rebuild the table, open a screen or close. Items, the preview picture and the
 * download's sort settings live in static fields of CatalogSource that this screen and the tasks
 * share. The mode field, derived from the help resource passed to start, decides which buttons
 * show and how the import ends.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.result.ActionTask;
import app.result.ActivityResultHandler;
import app.result.AppConfig;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;

import app.actions.CatalogSource;
import app.actions.AppUtils;
import app.actions.BookSpinnerAdapter;
import app.actions.CachedList;
import app.actions.CountryLookup;
import app.actions.DialogClickListener;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.actions.NationAdapter;
import app.actions.NegativeButtonListener;

import listeners.CancelClickListener;
import listeners.ConfirmClickListener;
import listeners.PictureConfirmListener;

import app.stream.ActivityLauncher;

import handlers.PictureCancelListener;

import app.model.Coin;
import app.model.Nation;
import app.model.PositionFormatter;
import model.Subregion;

import adapters.DownloadTableAdapter;

import app.model.CollectionItem;

/**
 * One activity serves as the click, selection, touch and touch-down listener for its own views, so
 * each callback branches on the source view's id or tag.
 */
public class MascheraDownload extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, MySpinner.OnTouchDownListener {

    /**
     * Set only in onCreate from the "helpRes" extra: help_ext_list gives 1, help_download_picture
     * gives 2, and any other value gives 3.
     */
    public int mode;

    //mode = 1: MODALITA' ELENCO
    //mode = 2: MODALITA' FOTO
    //mode = 3: MODALITA' IMPORTAZIONE

    public static final int DEFAULT_STATE = 0;


  /**
   * Holds the ACTION_* code that runPendingAction carries out next; each branch that starts a task
   * sets it right after storing taskHolder.task, and a value with no matching case does nothing.
   */
  public int pendingAction;

  /**
   * Fills the external country spinner once a nations list has been loaded.
   */
  private static final int ACTION_SHOW_NATIONS = 1;
  /**
   * Rebuilds the table from CatalogSource.items and refreshes the set and theme spinners for the
   * selected external country.
   */
  private static final int ACTION_SHOW_ITEMS = 2;

  /**
   * Shares one switch branch with ACTION_OPEN_BOX_ALT: both prepare AppConfig.data.box and open
   * the detail screen.
   */
  private static final int ACTION_OPEN_BOX = 3;
  private static final int ACTION_PICTURE_PREVIEW = 4;

  /**
   * Handled exactly like ACTION_OPEN_BOX.
   */
  private static final int ACTION_OPEN_BOX_ALT = 5;
  /**
   * Closes the screen with RESULT_OK; startDownload picks it in mode 3.
   */
  private static final int ACTION_CLOSE = 6;

  /**
   * Closes with result code 1; its case falls through into the ACTION_CLOSE case, which then only
   * finishes.
   */
  private static final int ACTION_CLOSE_WITH_RESULT = 7;
  /**
   * Rebuilds the table after a site-side filter but leaves the set and theme spinners as they are.
   */
  private static final int ACTION_SHOW_FILTERED = 8;

  /**
   * Sent to the detail screen as the "posizione" extra when a box is opened.
   */
  public int selectedPosition;

  /**
   * Both flags start false in onCreate and are set by onTouchDown, so selection callbacks fired
   * while the screen is being built are ignored; once set they stay true for the life of the
   * activity.
   */
  public boolean siteTouched;
  public boolean extCountryTouched;

  /**
   * Lists the available sites; isColnect reads the text of its selected item, so most branches
   * depend on it having a selection.
   */
  public MySpinner siteSpinner;

  /**
   * Local nations from NationAdapter; it is hidden except in mode 3, where it shows when no local
   * nation matches the chosen external country.
   */
  public MySpinner countrySpinner;

  /**
   * The chosen site's countries; every branch treats position 0 as "no country" and loads items
   * only for positions above 0.
   */
  public MySpinner extCountrySpinner;

  /**
   * Filled per nation in populateTable from Nation.sets; an empty list is used when no nation
   * matches.
   */
  public MySpinner setSpinner;

  public MySpinner themeSpinner;
  /**
   * Value and km filter the loaded list locally, while the two year fields are only sent as task
   * parameters and are shown only for the site isColnect detects.
   */
  public EditText valueEdit;
  public EditText kmEdit;
  public EditText anniDalEdit;
  public EditText anniAlEdit;

  /**
   * Its visibility doubles as the multi-selection flag: populateTable passes it to the adapter for
   * the checkbox column, and onSaveInstanceState stores it as "selMultipla".
   */
  public ImageButton downloadButton;
  public ImageButton selectAllButton;
  public ImageButton deselectAllButton;

  /**
   * Visible only while isColnect is true.
   */
  public ImageButton configColnectButton;

  public TableFixHeaders table;
  public ImageButton loginButton;
  /**
   * Cycles 0, 1, 2, 3 and back to 0 through the login button; it is sent as the sixth parameter of
   * the filter task and saved as "login".
   */
  public int loginStateColnect = 0;

  public Dialog pictureDialog;

  /**
   * Passes the help resource, which decides mode in onCreate, and the optional current nation,
   * which preselects the local country spinner; request code 106 goes to ActivityLauncher.
   */
  public static void start(final BaseActivity baseActivity, final results.ScreenHandle<Intent> resultLauncher, final int helpRes, final Nation currentNation) {
    final Bundle params = new Bundle();
    params.putInt("helpRes", helpRes);
    if (currentNation != null) {
      params.putSerializable("nazione", currentNation);
    }
    ActivityLauncher.start(MascheraDownload.class, params, baseActivity, resultLauncher, 106);
  }

  /**
   * Row 0 is a header, since every loop over it starts at 1; each later row holds a position-type
   * spinner, a start button, an end button and a delete button, in that child order.
   */
  public TableLayout positionsTable;
  public Dialog positionsDialog = null;
  /**
   * Remember the row whose delete or position button was clicked, so the handler that runs after
   * the dialog or result knows which row to change.
   */
  public TableRow pendingDeleteRow = null, pendingPositionRow = null;
  /**
   * Registered at the end of onCreate; every screen this activity opens goes through it.
   */
  public results.ScreenHandle<Intent> resultLauncher;

  @Override
  public void runPendingAction() {
    super.runPendingAction();
    // Each case uses data the finished task left in CatalogSource or AppConfig.data.
    switch (pendingAction) {
      // The list comes from colnectNations or nations depending on the current site;
      // restoreExtCountrySelection may then start an item download of its own.
      case ACTION_SHOW_NATIONS:
        // popolo il combo delle nazioni ext
        extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, isColnect() ? AppConfig.data.colnectNations : AppConfig.data.nations));

        // ripristino la selezione corrente
        restoreExtCountrySelection();
        break;

      // The nation code is passed only for the site isColnect detects; otherwise "" is passed,
      // which finds a nation only if one has an empty code, so the set and theme spinners are
      // normally reset to empty lists.
      case ACTION_SHOW_ITEMS: {
        // popolo la griglia degli oggetti

        final List<Coin> objects = CatalogSource.items;

        populateTable(objects, isColnect() ? ((Nation) extCountrySpinner.getSelectedItem()).code : "", 1);
        break;
      }

      // Both box actions fill in the shared AppConfig.data.box before the detail screen reads it.
      case ACTION_OPEN_BOX:
      case ACTION_OPEN_BOX_ALT: {
        // preparo il box da sfogliare
        final Coin box = AppConfig.data.box;

        // The box takes the nation chosen in the local country spinner, not the external one.
        final Nation boxNation = (Nation) countrySpinner.getSelectedItem();
        box.id = Long.MAX_VALUE - 1;
        box.nation = boxNation;

        Subregion region;
        // With no year (0 or less) the region search is skipped and regionId and regionCode keep
        // their earlier values.
        if (box.year > 0) {
          // se ho l'anno del box prendo la prima regione valida
          for (int i = 0; i < boxNation.sets.size(); i++) {
            region = boxNation.sets.get(i);

            // Skips a region when it starts after the year, or when it has an end year (non-zero)
            // earlier than the year; toYear 0 means open-ended. For year 1999: 1990–0 matches,
            // 2002–2010 is skipped, 1980–1995 is skipped. The first match wins.
            if (!(region.fromYear <= box.year) || region.toYear < box.year && region.toYear != 0)
              continue;

            box.regionId = region.id;
            box.regionCode = region.code;

            break;
          }
        }

        // The box's picture, when the site has one: the insert screen stores it with the box,
        // as a pasted copy's (DispatchRunnable code 6).
        final CatalogSource source = (CatalogSource) taskHolder.task;
        // The cast assumes the last task was the CatalogSource that loaded the items; the picture
        // is null when the box has no image path, and otherwise it is rendered on the executor
        // thread.
        AppConfig.executors.executor.execute(() -> AppContext.data.clipboardImage = box.imagePath.isEmpty() ? null : source.renderBitmap(new String[]{box.catalogCode}));

        final Intent intent = new Intent(MascheraDownload.this, MascheraExtDetail.class);

        intent.putExtra("posizione", selectedPosition);

        // The code is stored on the activity rather than passed to launch, which takes only the
        // intent.
        MascheraDownload.this.requestCode = 122;
        resultLauncher.launch(intent, null);
        break;
      }

      // No break here: the result set to 1 stays in place and the next case finishes the activity.
      case ACTION_CLOSE_WITH_RESULT:
        setResult(1, new Intent());
      case ACTION_CLOSE:
        // The import (mode 3) answers RESULT_OK, which the wanted list reloads on.
        if (pendingAction == ACTION_CLOSE) setResult(RESULT_OK, new Intent());
        finish();
        break;
      // Shows CatalogSource.picture scaled in a dialog whose two buttons let the user cancel or
      // confirm the picture download.
      case ACTION_PICTURE_PREVIEW: {
        final LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.maschera_dialog_download, null);

        // imposto l'anteprima
        final int width = CatalogSource.picture.getWidth();
        // Target size is 80% of the screen's x size in portrait or of its y size otherwise,
        // divided by the picture width; e.g. x = 1080 and width 540 give 1080 × 0.8 / 540 = 1.6.
        final float scaleWidth = ((float) (AppUtils.isPortrait(MascheraDownload.this) ? AppUtils.getScreenSize(MascheraDownload.this).x : AppUtils.getScreenSize(MascheraDownload.this).y)) * 0.8F / width;

        final Matrix matrix = new Matrix();
        // The same factor on both axes keeps the aspect ratio.
        matrix.postScale(scaleWidth, scaleWidth);

        final ImageView pictureView = (ImageView) layout.findViewById(R.id.imgFoto);
        // Passing the matrix makes createBitmap return a scaled copy, and true turns on filtering
        // while scaling.
        pictureView.setImageBitmap(Bitmap.createBitmap(CatalogSource.picture, 0, 0, width, CatalogSource.picture.getHeight(), matrix, true));

        final MyLabel label = (MyLabel) layout.findViewById(R.id.lblConfirm);
        label.setText(AppUtils.formatText(MascheraDownload.this, getString(R.string.confirm_download_picture)));

        final View downCancelButton = layout.findViewById(R.id.btnDownAnnulla);
        downCancelButton.setOnClickListener(new PictureCancelListener(MascheraDownload.this));

        final View downOkButton = layout.findViewById(R.id.btnDownOK);
        downOkButton.setOnClickListener(new PictureConfirmListener(MascheraDownload.this));

        pictureDialog = new Dialog(MascheraDownload.this);
        pictureDialog.setContentView(layout);
        pictureDialog.show();
        break;
      }

      // A null nation makes populateTable skip the set and theme refresh, so the filters the user
      // just applied stay selected.
      case ACTION_SHOW_FILTERED:
        populateTable(CatalogSource.items, null, 1);
        break;
      default:
        break;
    }
  }

  @Override
  public void onTouchDown(final View sourceView) {
    // Only the two spinners that have this listener set a flag; any other id is ignored.
    if (sourceView.getId() == R.id.cboNazioneExt)
      extCountryTouched = true;
    else if (sourceView.getId() == R.id.cboSito)
      siteTouched = true;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Must run first, since every findViewById below depends on the layout it sets.
    initLayout(savedInstanceState, R.string.app_name, R.layout.maschera_download, false);

    // EVENTUALI OPZIONI 
    final Bundle params = getIntent().getExtras();

    // Without extras no views are bound and no listeners are set; only resultLauncher is
    // registered.
    if (params != null) {
        int helpRes = params.getInt("helpRes");
        super.helpRes = helpRes;

        if (helpRes == R.string.help_ext_list)
          mode = 1;
        else if (helpRes == R.string.help_download_picture)
          mode = 2;
        else
          mode = 3;

        final View configButton = findViewById(R.id.btnConfig);
        configButton.setOnClickListener(MascheraDownload.this);

        configColnectButton = (ImageButton) findViewById(R.id.btnConfigColnect);
        configColnectButton.setOnClickListener(MascheraDownload.this);

        View cancelButton = findViewById(R.id.btnAnnulla);
        cancelButton.setOnClickListener(MascheraDownload.this);

        View applyFilterButton = findViewById(R.id.btnFiltro);
        applyFilterButton.setOnClickListener(MascheraDownload.this);

        View resetFilterButton = findViewById(R.id.btnResetFiltro);
        resetFilterButton.setOnClickListener(MascheraDownload.this);

        ImageButton popularTargetsButton = (ImageButton) findViewById(R.id.btnPreferiti);
        popularTargetsButton.setOnClickListener(MascheraDownload.this);
        // Popular targets are hidden in import mode.
        popularTargetsButton.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);

        ImageButton switchDownloadButton = (ImageButton) findViewById(R.id.btnSelezioneMultipla);
        switchDownloadButton.setOnClickListener(MascheraDownload.this);
        // The multi-selection toggle exists only in list mode.
        switchDownloadButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

        downloadButton = (ImageButton) findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(MascheraDownload.this);
        // Import mode starts with download and select buttons visible; the other modes show them
        // only after the toggle.
        downloadButton.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

        selectAllButton = (ImageButton) findViewById(R.id.btnSelectAll);
        selectAllButton.setOnClickListener(MascheraDownload.this);
        selectAllButton.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

        deselectAllButton = (ImageButton) findViewById(R.id.btnDeselectAll);
        deselectAllButton.setOnClickListener(MascheraDownload.this);
        deselectAllButton.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

        //
        siteSpinner = (MySpinner) findViewById(R.id.cboSito);

        siteSpinner.setOnItemSelectedListener(MascheraDownload.this);

        // The sites come from AppConfig.data.getSites, read with the base context.
        siteSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, AppConfig.data.getSites(getBaseContext())));

        // onTouch turns a finger-up into performClick, and onTouchDown sets the matching touched
        // flag.
        siteSpinner.setOnTouchListener(MascheraDownload.this);
        siteSpinner.setOnTouchDownListener(MascheraDownload.this);

        // 
        countrySpinner = (MySpinner) findViewById(R.id.cboNazione);

        // The local country list comes from NationAdapter.create with false as its second
        // argument.
        NationAdapter wsCountrySpinnerAdapter = NationAdapter.create(MascheraDownload.this, false);

        countrySpinner.setAdapter(wsCountrySpinnerAdapter);

        extCountrySpinner = (MySpinner) findViewById(R.id.cboNazioneExt);

        extCountrySpinner.setOnItemSelectedListener(MascheraDownload.this);

        extCountrySpinner.setOnTouchListener(MascheraDownload.this);
        extCountrySpinner.setOnTouchDownListener(MascheraDownload.this);

        // Starts empty; the nations arrive either right below or in runPendingAction after a
        // download.
        extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, new ArrayList<Nation>()));

        table = (TableFixHeaders) findViewById(R.id.tabella);

        loginButton = (ImageButton) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(MascheraDownload.this);

        // NB: abilito il tasto per il login solo se ho inserito l'utenza
        loginButton.setEnabled(CachedList.colnectAccount.length() > 0);

        valueEdit = (EditText) findViewById(R.id.txtValore);
        kmEdit = (EditText) findViewById(R.id.txtKm);
        anniDalEdit = (EditText) findViewById(R.id.txtAnnoDa);
        anniAlEdit = (EditText) findViewById(R.id.txtAnnoA);

        setSpinner = (MySpinner) findViewById(R.id.cboSet);

        themeSpinner = (MySpinner) findViewById(R.id.cboTema);
        themeSpinner.setVisibility(AppConfig.themesEnabled ? View.VISIBLE : View.GONE);

        // Cleared so that the setSelection calls below don't trigger onItemSelected's reload
        // logic.
        extCountryTouched = false;
        siteTouched = false;

        // After recreation it comes from the saved state; on a first start it comes from
        // AppConfig.colnectSelected.
        boolean selColnect = false;

        if (savedInstanceState != null) {
          // CICLO DI VITA
          selColnect = savedInstanceState.getBoolean("selColnect");

          // valore/km
          valueEdit.setText(savedInstanceState.getString("valore"));
          kmEdit.setText(savedInstanceState.getString("km"));

          // anni
          anniDalEdit.setText(savedInstanceState.getString("annoDa"));
          // Restores the filter text; set and theme positions below are skipped when -1, the value
          // onSaveInstanceState writes when a spinner had no adapter.
          anniAlEdit.setText(savedInstanceState.getString("annoA"));

          // stato accesso al sito
          updateLoginIcon(savedInstanceState.getInt("login"));

          // set
          if (savedInstanceState.getInt("set") != -1)
            setSpinner.setSelection(savedInstanceState.getInt("set"));

          // temi
          if (savedInstanceState.getInt("tema") != -1)
            themeSpinner.setSelection(savedInstanceState.getInt("tema"));

          // visibilita' pulsanti
          if (savedInstanceState.getBoolean("selMultipla")) {
            // The saved multi-selection state overrides the mode-based visibility chosen above.
            downloadButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            deselectAllButton.setVisibility(View.VISIBLE);
          } else {
            downloadButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            deselectAllButton.setVisibility(View.GONE);
          }

        } else {

          // The nation passed to start, if any, preselects the local country.
          final Nation countryData = (Nation) params.getSerializable("nazione");

          // imposto gli argomenti di ingresso
          if (countryData != null) {
            // Scans from the end and stops at the first code match; with no match the spinner
            // keeps its default selection.
            for (int x = countrySpinner.getCount() - 1; x >= 0; x--)
              if (((Nation) countrySpinner.getItemAtPosition(x)).code.equals(countryData.code)) {
                countrySpinner.setSelection(x);
                break;
              }
          }

          // No saved state yet, so the stored site choice decides.
          selColnect = AppConfig.colnectSelected;
        }

        // && binds tighter than ||, so the restore path runs only after recreation and only when
        // the nations list for the saved site is still in memory; otherwise the screen is rebuilt
        // from scratch and the lists are downloaded again.
        if (savedInstanceState != null && (selColnect && AppConfig.data.colnectNations != null || !selColnect && AppConfig.data.nations != null)) {

          extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, selColnect ? AppConfig.data.colnectNations : AppConfig.data.nations));

          // se esiste un'istanza precedente
          final String oldNation = savedInstanceState.getString("nazione");
          final String oldNationExt = savedInstanceState.getString("nazioneExt");

          // Visibility of the local spinner is restored as saved, since in mode 3 it depends on an
          // earlier match.
          countrySpinner.setVisibility(savedInstanceState.getBoolean("cboNazioneVisible") ? View.VISIBLE : View.GONE);

          for (int y = countrySpinner.getCount() - 1; y >= 0; y--)
            if (((Nation) countrySpinner.getItemAtPosition(y)).code.equals(oldNation)) {
              countrySpinner.setSelection(y);
              break;
            }

          // ripristino la nazione precedentemente selezionata
          for (int y = extCountrySpinner.getCount() - 1; y >= 0; y--)
            if (((Nation) extCountrySpinner.getItemAtPosition(y)).code.equals(oldNationExt)) {
              extCountrySpinner.setSelection(y);
              break;
            }

          // Items are reused only when a real country (position > 0) was selected; the nation code
          // goes along only for that site, so the set and theme lists can be rebuilt.
          populateTable(extCountrySpinner.getSelectedItemPosition() > 0 ? CatalogSource.items : new ArrayList<Coin>(), selColnect && extCountrySpinner.getSelectedItemPosition() > 0 ? ((Nation) extCountrySpinner.getSelectedItem()).code : "", 1);
        } else {
          // popolo il combo dei set
          setSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, new ArrayList<Subregion>()));

          // popolo il combo dei temi
          themeSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, new ArrayList<Subregion>()));

          // Selects the first site; siteTouched is false, so onItemSelected ignores this.
          siteSpinner.setSelection(0);
          // Hidden until mode 3 needs it after an external country is chosen.
          countrySpinner.setVisibility(View.GONE);

          // With exactly one site, colnectNations is used (task 10); otherwise nations (task 3);
          // in both cases a missing or empty list is downloaded first.
          if (siteSpinner.getAdapter().getCount() == 1) {
            // con un solo sito disponibile vedo se ho le nazioni Colnect in memoria
            if (AppConfig.data.colnectNations == null || AppConfig.data.colnectNations.isEmpty()) {
              // non ho ancora le nazioni Colnect, scarico la lista
              taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, 10, false, null);
              // runPendingAction fills the spinner when the download ends.
              pendingAction = ACTION_SHOW_NATIONS;
            } else {
              extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, AppConfig.data.colnectNations));

              // ripristino la nazione precedentemente selezionata
              restoreExtCountrySelection();
            }
          } else {
            // altrimenti vedo se ho le nazioni in memoria
            if (AppConfig.data.nations == null || AppConfig.data.nations.isEmpty()) {
              // non ho ancora le nazioni, scarico la lista
              taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, 3, false, null);
              pendingAction = ACTION_SHOW_NATIONS;
            } else {
              extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, AppConfig.data.nations));

              // ripristino la nazione precedentemente selezionata
              restoreExtCountrySelection();
            }
          }
        }

        // Shows the year, set, theme and login controls only for the site isColnect detects.
        setColnectFiltersVisible(selColnect);

        configColnectButton.setVisibility(selColnect ? View.VISIBLE : View.GONE);
    }
    // Runs even without extras, so resultLauncher is never null after onCreate.
    resultLauncher = registerForResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));

  }

  @Override
  public void onClick(final View sourceView) {
    if (sourceView.getId() == R.id.btnConfig) {
      // Opens the column configuration under key "CONFIG_TABLE_DOWNLOAD_COINS" with request code
      // 114.
      MascheraDialogConfigTable.start(MascheraDownload.this, resultLauncher, "CONFIG_TABLE_DOWNLOAD_COINS", 114);
    } else if (sourceView.getId() == R.id.btnConfigColnect) {
      ActivityLauncher.start(MascheraDialogConfigColnect.class, null, MascheraDownload.this, resultLauncher, 126);
    } else if (sourceView.getId() == R.id.btnAnnulla) {
      finish();
    } else if (sourceView.getId() == R.id.btnPreferiti) {
      // Finds the user's nation with the local code and stores on it the chosen external country's
      // code, colnectCode or extCode by site, before ActionTask runs on the executor.
      final Nation detail = CountryLookup.find(((Nation) countrySpinner.getSelectedItem()).code, AppConfig.data.userNations);
      if (isColnect())
        detail.colnectExtCode = ((Nation) extCountrySpinner.getSelectedItem()).colnectCode;
      else
        detail.extCode = ((Nation) extCountrySpinner.getSelectedItem()).extCode;
      AppConfig.executors.executor.execute(new ActionTask(MascheraDownload.this, detail));
    } else if (sourceView.getId() == R.id.btnSelezioneMultipla) {
      // mostro/nascondo la colonna delle checkbox
      if (downloadButton.getVisibility() == View.GONE) {
        downloadButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.VISIBLE);
        deselectAllButton.setVisibility(View.VISIBLE);
       } else {
        downloadButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        deselectAllButton.setVisibility(View.GONE);
       }

      // When the toggle hides the checkboxes, every item's selection, quantity and positions are
      // cleared; the table is then rebuilt from the same items and listType, and the new adapter
      // picks up the changed checkbox column.
      if (table.getAdapter() != null) {
        if (downloadButton.getVisibility() == View.GONE)
          for (final Coin item : ((DownloadTableAdapter) table.getAdapter()).items) {
            item.selected = false;
            item.quantity = 0;
            item.positions = null;
          }

        populateTable(((DownloadTableAdapter) table.getAdapter()).items, null, ((DownloadTableAdapter) table.getAdapter()).listType);
      }
    } else if (sourceView.getId() == R.id.btnClosePositions) {
      // chiudo il dialog delle posizioni senza fare nulla
      positionsDialog.dismiss();
      //
    } else if (sourceView.getId() == R.id.btnOkPositions) {
      // sposto i dati impostati nella UI nei dati di modello
      final MySpinner cboTipoOrdinamento = (MySpinner) positionsDialog.findViewById(R.id.cboTipoOrdinamento);
      // The sort type is the spinner position; an unchecked direction box gives versoOrd true.
      final int tipoOrd = cboTipoOrdinamento.getSelectedItemPosition();

      final MyCheckButton chkVersoOrdinamento = (MyCheckButton) positionsDialog.findViewById(R.id.chkVersoOrdinamento);
      final boolean versoOrd = !chkVersoOrdinamento.checked;

      // chiudo la dialog
      positionsDialog.dismiss();

      final ArrayList<int[]> posizioni = new ArrayList<>();

      // Starts at 1 to skip the header row; children 0, 1 and 2 are the type spinner, start button
      // and end button that addPositionRow creates.
      for (int x = 1; x < positionsTable.getChildCount(); x++) {
        final TableRow riga = (TableRow) positionsTable.getChildAt(x);

        final MySpinner cboLocale = (MySpinner) riga.getChildAt(0);
        final PositionFormatter locale = (PositionFormatter) cboLocale.getSelectedItem();

        // Each row's type and its start and end positions, parsed from the button texts, are added
        // to the list.
        CountryLookup.addPositions(posizioni, locale,
                AppUtils.getPosition((MyTextButton) riga.getChildAt(1)), AppUtils.getPosition((MyTextButton) riga.getChildAt(2)));
      }

      // The dialog is already dismissed, so the task starts with the positions gathered.
      startDownload(posizioni, tipoOrd, versoOrd);
    } else if (sourceView.getId() == R.id.btnAddPositions) {
      // aggiungo una riga intera alla tabella di input
      addPositionRow();
      //
    } else if (sourceView.getId() == R.id.btnFiltro) {
      List<Coin> objects;

      // For this site filtering is done by the task; the parameter order listed below is the order
      // the list is built in.
      if (isColnect()) {
        // imposto i parametri

        // Parametro 1 -> country
        // Parametro 2 -> annoDa
        // Parametro 3 -> annoA
        // Parametro 4 -> set
        // Parametro 5 -> tema
        // Parametro 6 -> stato login
        // Parametro 7 -> valore
        // Parametro 8 -> km

        ArrayList<String> parameters = new ArrayList<>();

        parameters.add(((Nation) extCountrySpinner.getSelectedItem()).code);
        parameters.add(AppUtils.getText(anniDalEdit));
        parameters.add(AppUtils.getText(anniAlEdit));
        // With no set or theme selected an empty code is sent.
        parameters.add(setSpinner.getSelectedItem() == null ? "" : ((Subregion) setSpinner.getSelectedItem()).code);
        parameters.add(themeSpinner.getSelectedItem() == null ? "" : ((Subregion) themeSpinner.getSelectedItem()).code);
        parameters.add(loginStateColnect + "");
        parameters.add(AppUtils.getText(valueEdit));
        parameters.add(AppUtils.getText(kmEdit));

        // Task 11 with true as the third argument, while the reset button starts the same task
        // with false.
        taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, 11, true, parameters);

        pendingAction = ACTION_SHOW_FILTERED;

        // Returns so the local value/km filter below never runs for this site.
        return;
      }

      // Local filter: case-insensitive substring match in the default locale, and when both fields
      // are set an item must match both. E.g. value "2 eu" becomes "2 EU" and matches an item
      // value "2 Euro" ("2 EURO").
      final String value = AppUtils.getText(valueEdit).toUpperCase(Locale.getDefault());
      final String km = AppUtils.getText(kmEdit).toUpperCase(Locale.getDefault());

      final boolean useValue = value.length() > 0;
      final boolean useKm = km.length() > 0;

      if (useValue || useKm) {
        // in modalita' normale applico un'altra ricerca sulla lista filtrata dal sito
        objects = new ArrayList<>();

        for (final Coin item : CatalogSource.items) {
          if (useValue && !item.value.toUpperCase(Locale.getDefault()).contains(value))
            continue;

          if (useKm && !item.km.toUpperCase(Locale.getDefault()).contains(km))
            continue;

          // se non ho superato nessuno dei controlli
          objects.add(item);
        }
      } else {
        // Empty fields show the full loaded list itself, not a copy.
        objects = CatalogSource.items;
      }

      populateTable(objects, null, 1);
    } else if (sourceView.getId() == R.id.btnResetFiltro) {
      // Reset clears every filter control before reloading.
      updateLoginIcon(DEFAULT_STATE);

      valueEdit.setText("");
      kmEdit.setText("");
      anniDalEdit.setText("");
      anniAlEdit.setText("");
      setSpinner.setSelection(0);
      themeSpinner.setSelection(0);

      if (isColnect()) {
        // imposto i parametri

        // Parametro 1 -> country

        ArrayList<String> parameters = new ArrayList<>();

        // Only the country is sent, so the task reloads the country's unfiltered items.
        parameters.add(((Nation) extCountrySpinner.getSelectedItem()).code);

        taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, 11, false, parameters);

        // SHOW_ITEMS passes the nation code, so the set and theme spinners are refilled too.
        pendingAction = ACTION_SHOW_ITEMS;

          return;
      }

      populateTable(CatalogSource.items, null, 1);
    } else if (sourceView.getId() == R.id.btnLogin) {
      // Cycles 0 → 1 → 2 → 3 → 0; the icon changes with each step.
      int newState = loginStateColnect < 3 ? loginStateColnect + 1 : DEFAULT_STATE;

      updateLoginIcon(newState);

    } else if (sourceView.getId() == R.id.btnDownload) {
      // Nothing to import from an empty table.
      if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0) return;

      // controllo se ho selezionato qualche oggetto
      boolean selezionati = false;
      // Scans CatalogSource.items, not the adapter's list, for any selected item; with none the
      // click does nothing.
      for (final Coin item : CatalogSource.items)
        if (item.selected) {
          selezionati = true;
          break;
        }

      if (selezionati) {
        // Position 0 means no single external country is chosen, so the user confirms first;
        // otherwise positions are checked right away.
        if (extCountrySpinner.getSelectedItemPosition() == 0)
          new AlertDialog.Builder(MascheraDownload.this).setMessage(R.string.confirm_multiple_download_different_countries).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogClickListener(MascheraDownload.this)).setNegativeButton(getString(R.string.no), NegativeButtonListener.INSTANCE).create().show();
        else // chiedo le posizioni
          checkPositionsAndDownload();
      }
    } else if (sourceView.getId() == R.id.btnSelectAll || sourceView.getId() == R.id.btnDeselectAll) {
      // Select all sets every listed item's quantity to at least 1; deselect clears quantity and
      // positions; notifyChanged redraws without a new adapter.
      if (table.getAdapter() == null || table.getAdapter().getRowCount() == 0) return;

      //
      for (final Coin item : ((DownloadTableAdapter) table.getAdapter()).items) {
        item.selected = sourceView.getId() == R.id.btnSelectAll;

        if (!item.selected) {
          item.quantity = 0;
          item.positions = null;
        } else {
          if (item.quantity == 0)
            item.quantity = 1;
        }
      }

      ((DownloadTableAdapter) table.getAdapter()).observable.notifyChanged();
    } else {
      // Buttons built at run time in the position rows carry tags instead of ids.
      if ("DELETE_BUTTON".equals(sourceView.getTag())) {
        // The row is remembered for the delete confirmation; listener code 0 marks a delete, while
        // checkPositionsAndDownload uses 1.
        pendingDeleteRow = (TableRow) sourceView.getParent();
        new AlertDialog.Builder(MascheraDownload.this).setMessage(R.string.confirm_delete_item).setCancelable(false).setPositiveButton(getString(R.string.yes), new ConfirmClickListener(MascheraDownload.this, 0)).setNegativeButton(getString(R.string.no), new CancelClickListener(MascheraDownload.this, 0)).create().show();
      } else if ("START_POSITION_BUTTON".equals(sourceView.getTag()) || "END_POSITION_BUTTON".equals(sourceView.getTag())) {
        pendingPositionRow = (TableRow) sourceView.getParent();

        // The button's current text is parsed back into a position to seed the dialog.
        final int[] oldPos = AppUtils.getPosition((MyTextButton) sourceView);

        // Request code 117 marks the start button and 118 the end button; the mode == 3 flag is
        // passed to the dialog.
        MascheraDialogPosizione.start(MascheraDownload.this, resultLauncher, oldPos, "", false, mode == 3, null, "START_POSITION_BUTTON".equals(sourceView.getTag()) ? 117 : 118);
      }
    }
  }

  /**
   * Case-insensitive compare against the selected site's toString; it needs a selected item in
   * siteSpinner.
   */
  public final boolean isColnect() {
    return "Colnect".equalsIgnoreCase(siteSpinner.getSelectedItem().toString());
  }

  /**
   * States 0, 1 and 2 have their own icons; 3, or any other value, shows the swap icon.
   */
  public final void updateLoginIcon(final int state) {
    loginStateColnect = state;

    switch (state) {
      case 0:
        loginButton.setImageResource(R.drawable.ics_tool_user_off);
        break;
      case 1:
        loginButton.setImageResource(R.drawable.ics_tool_user_have);
        break;
      case 2:
        loginButton.setImageResource(R.drawable.ics_tool_user_wanted);
        break;
      default:
        loginButton.setImageResource(R.drawable.ics_tool_user_swap);
        break;
    }
  }

  /**
   * Value and km stay visible for every site; only the year, set, theme and login controls follow
   * this flag.
   */
  public final void setColnectFiltersVisible(final boolean visible) {
    // imposto i controlli in base alla modalita'

    loginButton.setVisibility(visible ? View.VISIBLE : View.GONE);

    findViewById(R.id.lblAnnoDa).setVisibility(visible ? View.VISIBLE : View.GONE);
    anniDalEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
    findViewById(R.id.lblAnnoA).setVisibility(visible ? View.VISIBLE : View.GONE);
    anniAlEdit.setVisibility(visible ? View.VISIBLE : View.GONE);

    findViewById(R.id.lblSet).setVisibility(visible ? View.VISIBLE : View.GONE);
    setSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);

    findViewById(R.id.lblTema).setVisibility(visible ? View.VISIBLE : View.GONE);
    themeSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Builds a new adapter on each call; the checkbox column follows downloadButton's visibility,
   * and typeColnect is what onClick reads back as listType.
   */
  public final void populateTable(final List<Coin> objects, final String nation, final int typeColnect) {
    // popolo la tabella
    table.setAdapter(new DownloadTableAdapter(this, objects, downloadButton.getVisibility() == View.VISIBLE, typeColnect, isColnect(), mode == 3));

    // A null list counts as zero items, which also disables the three selection buttons.
    final int itemCount = objects == null ? 0 : objects.size();

    ((TextView) findViewById(R.id.txtTotTabella)).setText(String.valueOf(itemCount));

    AppUtils.setEnabled(downloadButton, itemCount > 0);
    AppUtils.setEnabled(selectAllButton, itemCount > 0);
    AppUtils.setEnabled(deselectAllButton, itemCount > 0);

    // With null the set and theme spinners keep their contents; any other code, "" included,
    // triggers a lookup.
    if (nation != null) {
      // popolo i combo dei set e dei temi della nazione
      boolean found = false;

      // Searches the current site's nation list and uses the first code match.
      for (final Nation siteNation : isColnect() ? AppConfig.data.colnectNations : AppConfig.data.nations)
        if (siteNation.code.equals(nation)) {
          setSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, siteNation.sets));

          themeSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, siteNation.themes));

          found = true;
          break;
        }

      // No match leaves both spinners with empty lists.
      if (!found) {
        // reimposto
        setSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, new ArrayList<Subregion>()));
        themeSpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, new ArrayList<Subregion>()));
      }
    }

  }

  /**
   * Always resets to position 0 first; in import mode it stops there, so the user picks the
   * external country.
   */
  public final void restoreExtCountrySelection() {
    extCountrySpinner.setSelection(0);

    if (mode == 3) return;

    Nation nation;

    // Maps the local country to the site's country through colnectExtCode or extCode, scanning
    // from the end.
    nation = (Nation) countrySpinner.getSelectedItem();

    if (isColnect()) {
      String nationExt;

      nationExt = nation.colnectExtCode;

      for (int x = extCountrySpinner.getCount() - 1; x >= 0; x--)
        if (((Nation) extCountrySpinner.getItemAtPosition(x)).colnectCode.equals(nationExt)) {
          extCountrySpinner.setSelection(x);
          break;
        }
    } else {
      String nationExt;

      nationExt = nation.extCode;

      for (int x = extCountrySpinner.getCount() - 1; x >= 0; x--)
        if (((Nation) extCountrySpinner.getItemAtPosition(x)).extCode.equals(nationExt)) {
          extCountrySpinner.setSelection(x);
          break;
        }
    }

    // A match above position 0 starts the item download (task 11 or 7 by site); otherwise the
    // table is emptied.
    if (extCountrySpinner.getSelectedItemPosition() > 0) {
      // scarico i box relativi
      // Parametro 1 -> country
      // lancio lo scarico del singolo box

      ArrayList<String> parameters = new ArrayList<>();

      parameters.add(((Nation) extCountrySpinner.getSelectedItem()).code);

      taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, isColnect() ? 11 : 7, false, parameters);

      pendingAction = ACTION_SHOW_ITEMS;
    } else {
      populateTable(new ArrayList<Coin>(), "", 1);
    }
  }

  /**
   * Asks for positions as soon as any selected item has none, or has a zero type, first, second or
   * third value; listener code 1 handles the answer. Otherwise the download starts with no
   * positions and sort type -2.
   */
  public final void checkPositionsAndDownload() {
        boolean download = false;
        for (final Coin item : CatalogSource.items) {
          if (!item.selected) continue;

          boolean thisCoinNeedsPositions = false;

          if (item.positions == null) {
            thisCoinNeedsPositions = true;
          } else {
            for (final CollectionItem pos : item.positions)
              if (pos.type == 0 || pos.first == 0 || pos.second == 0 || pos.third == 0) {
                thisCoinNeedsPositions = true;
                break;
              }
          }

          if (thisCoinNeedsPositions) {
            download = true;
            break;
          }
        }

        if (download) {
          new AlertDialog.Builder(MascheraDownload.this).setMessage(AppUtils.formatText(MascheraDownload.this, getString(R.string.config_import_with_positions))).setCancelable(false).setPositiveButton(getString(R.string.yes), new ConfirmClickListener(MascheraDownload.this, 1)).setNegativeButton(getString(R.string.no), new CancelClickListener(MascheraDownload.this, 1)).create().show();
        } else {
          startDownload(null, -2, true);
        }
  }

  @Override
  public void onItemSelected(final AdapterView<?> sourceView, final View view, final int position, final long id) {
        // Handles only the user's changes; the touched flags stay false during setup.
        if (sourceView.getId() == R.id.cboNazioneExt && extCountryTouched) {

          valueEdit.setText("");
          kmEdit.setText("");
          anniDalEdit.setText("");
          anniAlEdit.setText("");

          updateLoginIcon(DEFAULT_STATE);

          setSpinner.setSelection(0);
          themeSpinner.setSelection(0);

          // In import mode the local country is reset so it can be matched again below.
          if (mode == 3)
            countrySpinner.setSelection(0);

          final boolean selColnect = isColnect();

          if (extCountrySpinner.getSelectedItemPosition() > 0) {
            // scarico i box relativi
            // Parametro 1 -> country
            // lancio lo scarico del singolo box

            ArrayList<String> parameters = new ArrayList<>();

            parameters.add(((Nation) extCountrySpinner.getSelectedItem()).code);

            taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, selColnect ? 11 : 7, false, parameters);

            pendingAction = ACTION_SHOW_ITEMS;
            // The local spinner shows in mode 3 until a match below hides it.
            countrySpinner.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);

            // aggiungo un giro di controlli per selezionare in maniera transparente la nazione nel box di destra
            if (mode == 3) {
              String nation = ((Nation) extCountrySpinner.getSelectedItem()).code;
              String nationCode = ((Nation) extCountrySpinner.getSelectedItem()).colnectCode;

              // Keeps the text after the last '/', e.g. "a/b" becomes "b", before comparing with
              // extCode.
              if (nation.indexOf('/') != -1)
                nation = nation.substring(nation.lastIndexOf('/') + 1);

              // Matches colnectCode for that site and extCode otherwise; a hit selects and hides
              // the spinner, so the tutorial appears only when no local country matched.
              for (int y = countrySpinner.getCount() - 1; y >= 0; y--)
                if (selColnect && ((Nation) countrySpinner.getItemAtPosition(y)).colnectCode.equals(nationCode) || !selColnect && ((Nation) countrySpinner.getItemAtPosition(y)).extCode.equals(nation)) {
                  countrySpinner.setSelection(y);

                  // nascondo il box di selezione della nazione
                  countrySpinner.setVisibility(View.GONE);
                  break;
                }

              // mostro il tutorial se ho mostrato il box di selezione della nazione
              if (countrySpinner.getVisibility() == View.VISIBLE)
                DialogUtils.showAnchored(MascheraDownload.this, countrySpinner, getString(R.string.tutorial_wanted_choose_country));
            }
          } else {
            // No external country: empty table and hidden local spinner.
            populateTable(new ArrayList<Coin>(), "", 1);
            countrySpinner.setVisibility(View.GONE);
          }
        } else if (sourceView.getId() == R.id.cboSito && siteTouched) {
          updateLoginIcon(DEFAULT_STATE);

          valueEdit.setText("");
          kmEdit.setText("");
          anniDalEdit.setText("");
          anniAlEdit.setText("");

          setSpinner.setSelection(0);
          themeSpinner.setSelection(0);

          final boolean selColnect = isColnect();

          setColnectFiltersVisible(selColnect);
          configColnectButton.setVisibility(selColnect ? View.VISIBLE : View.GONE);

          // Downloads the nations list (task 10 or 3) when missing or empty; otherwise fills the
          // spinner and restores the country at once.
          if (selColnect && (AppConfig.data.colnectNations == null || AppConfig.data.colnectNations.isEmpty())
                  || !selColnect && (AppConfig.data.nations == null || AppConfig.data.nations.isEmpty())) {
            // se non ho ancora la lista delle nazioni, la scarico
            taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, selColnect ? 10 : 3, false, null);

            pendingAction = ACTION_SHOW_NATIONS;
          } else {
            extCountrySpinner.setAdapter(new GridSpinnerAdapter<>(MascheraDownload.this, R.layout.spinner_big_layout, selColnect ? AppConfig.data.colnectNations : AppConfig.data.nations));

            // ripristino la nazione precedentemente selezionata
            restoreExtCountrySelection();
          }
        }
  }

  @Override
  public void onNothingSelected(final AdapterView<?> sourceView) {
        // Either spinner losing its selection after a touch empties the table.
        if (sourceView.getId() == R.id.cboNazioneExt && extCountryTouched) {
          populateTable(new ArrayList<Coin>(), "", 1);
        } else if (sourceView.getId() == R.id.cboSito && siteTouched) {
          populateTable(new ArrayList<Coin>(), "", 1);
        }
  }

  /**
   * Every key written here is read back in onCreate's restore path.
   */
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // ISTANZE
    outState.putBoolean("selColnect", isColnect());

    outState.putString("nazione", ((Nation) countrySpinner.getSelectedItem()).code);
    // An empty string is stored when no external country is selected.
    outState.putString("nazioneExt", extCountrySpinner.getSelectedItem() != null ? ((Nation) extCountrySpinner.getSelectedItem()).code : "");

    outState.putBoolean("cboNazioneVisible", countrySpinner.getVisibility() == View.VISIBLE);
    outState.putBoolean("selMultipla", downloadButton.getVisibility() == View.VISIBLE);

    outState.putString("valore", AppUtils.getText(valueEdit));
    outState.putString("km", AppUtils.getText(kmEdit));

    outState.putString("annoDa", AppUtils.getText(anniDalEdit));
    outState.putString("annoA", AppUtils.getText(anniAlEdit));

    // -1 marks a spinner that had no adapter, and onCreate then skips restoring it.
    outState.putInt("set", setSpinner.getAdapter() == null ? -1 : setSpinner.getSelectedItemPosition());
    outState.putInt("tema", themeSpinner.getAdapter() == null ? -1 : themeSpinner.getSelectedItemPosition());
    outState.putInt("login", loginStateColnect);
  }

  @Override
  public boolean onTouch(final View sourceView, final MotionEvent event) {
    // Acts only on finger-up; returning false lets the spinner still handle the touch itself.
    if (event.getAction() == MotionEvent.ACTION_UP)
      sourceView.performClick();

    return false;
  }

  /**
   * Sort type, direction and positions go into static fields of CatalogSource before the task
   * starts. Parameters are the ext nation code first, then the local nation code.
   */
  public final void startDownload(ArrayList<int[]> positions, int tipoOrd, boolean versoOrd) {
    // Set before startTask so the task reads the caller's sort and positions.
    CatalogSource.sortType = tipoOrd;
    CatalogSource.sortDirection = versoOrd;
    CatalogSource.positions = positions;

    ArrayList<String> parameters = new ArrayList<>();

    // Parametro 1 -> country siti servizio
    // Parametro 2 -> country servizio
    parameters.add(((Nation) extCountrySpinner.getSelectedItem()).code);
    parameters.add(((Nation) countrySpinner.getSelectedItem()).code);

    // Mode 3 closes with RESULT_OK when the task ends; the other modes close with result code 1.
    if (mode == 3) {
      // Import uses task 15 or 8, and the other modes 16 or 17, chosen by isColnect.
      taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, isColnect() ? 15 : 8, false, parameters);

      pendingAction = ACTION_CLOSE;
    } else {
      taskHolder.task = AppConfig.data.startTask(MascheraDownload.this, isColnect() ? 16 : 17, false, parameters);

      pendingAction = ACTION_CLOSE_WITH_RESULT;
    }
  }

  public final void addPositionRow() {
        // raccolgo i tipi di posizione gia' inseriti
        final Set<Integer> existingPositions = new HashSet<>();
        // Row 0 is the header, so collection starts at 1.
        for (int x = 1; x < positionsTable.getChildCount(); x++) {
          final MySpinner cboPosizione = (MySpinner) ((TableRow) positionsTable.getChildAt(x)).getChildAt(0);

          existingPositions.add(((PositionFormatter) cboPosizione.getSelectedItem()).id);
        }

        PositionFormatter nextPosition = null;

        // Picks the first type in CollectionSettings.books that no row uses yet and that has a
        // minimum position; if none qualifies, the spinner keeps its default selection.
        for (final PositionFormatter pos : CollectionSettings.books) {
          if (existingPositions.contains(pos.id)) continue;

          final int[] firstPosition = CountryLookup.firstPosition(pos);
          if (firstPosition != null) {
            nextPosition = pos;
            break;
          }
        }

        // Child order matters: spinner, start, end, delete, which the OK handler reads as children
        // 0, 1 and 2.
        final TableRow detailRow = newTableRow();

        final MySpinner cboPosizione = new MySpinner(MascheraDownload.this);
        final ArrayAdapter<PositionFormatter> posAdapter = new BookSpinnerAdapter(MascheraDownload.this, CollectionSettings.books);
        cboPosizione.setAdapter(posAdapter);
        detailRow.addView(cboPosizione);

        // On each type selection both buttons get the type's first and last positions; with no
        // first position the start shows 1, 1, 1 and the end 0, 0, 0.
        cboPosizione.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            final PositionFormatter pos = (PositionFormatter) parent.getSelectedItem();

            final int[] minPosition = CountryLookup.firstPosition(pos);
            final int[] maxPosition = minPosition != null ? CountryLookup.lastPosition(pos) : null;

            // imposto i range iniziali e finali (in the spinner's own row: the selected item's view is null before a layout)
            final MyTextButton btnPosizioneDa = (MyTextButton) detailRow.getChildAt(1);
            btnPosizioneDa.setText(PositionFormatter.format(pos.id, minPosition == null ? 1 : minPosition[0], minPosition == null ? 1 : minPosition[1], minPosition == null ? 1 : minPosition[2]));

            final MyTextButton btnPosizioneA = (MyTextButton) detailRow.getChildAt(2);
            btnPosizioneA.setText(PositionFormatter.format(pos.id, maxPosition == null ? 0 : maxPosition[0], maxPosition == null ? 0 : maxPosition[1], maxPosition == null ? 0 : maxPosition[2]));
          }

          @Override
          public void onNothingSelected(final AdapterView<?> parent) {
          }
        });

        final MyTextButton startingPositionButton = new MyTextButton(MascheraDownload.this);
        startingPositionButton.setPadding(AppUtils.buttonPadding, AppUtils.buttonPadding, AppUtils.buttonPadding, AppUtils.buttonPadding);
        startingPositionButton.setOnClickListener(MascheraDownload.this);
        startingPositionButton.setTag("START_POSITION_BUTTON");
        // Placeholder text until the selection listener fills in real bounds.
        startingPositionButton.setText("1 1 1 1");
        detailRow.addView(startingPositionButton);

        final MyTextButton endingPositionButton = new MyTextButton(MascheraDownload.this);
        endingPositionButton.setPadding(AppUtils.buttonPadding, AppUtils.buttonPadding, AppUtils.buttonPadding, AppUtils.buttonPadding);
        endingPositionButton.setOnClickListener(MascheraDownload.this);
        endingPositionButton.setTag("END_POSITION_BUTTON");
        endingPositionButton.setText("1 0 0 0");
        detailRow.addView(endingPositionButton);

        detailRow.addView(AppUtils.createIconButton(R.drawable.ics_tool_delete, MascheraDownload.this, "DELETE_BUTTON", R.string.remove));

        // preseleziono il primo tipo di posizione non ancora usato
        if (nextPosition != null)
          for (int x = posAdapter.getCount() - 1; x >= 0; x--) {
            final PositionFormatter pos = posAdapter.getItem(x);

            if (pos == null) continue;

            if (pos.id == nextPosition.id) {
              cboPosizione.setSelection(x);
              break;
            }
          }


        // The row is added last, after all its children and listeners are in place.
        positionsTable.addView(detailRow, AppUtils.rowLayoutParams);


  }
}
