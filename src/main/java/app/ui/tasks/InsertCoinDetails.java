package app.ui.tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.actions.ActionClickListener;
import app.actions.AppUtils;
import app.actions.CloneAction;
import app.actions.CountryGalleryAdapter;
import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.actions.NationCoinListAdapter;
import app.actions.NegativeButtonListener;
import app.dispatch.DispatchRunnable;
import app.model.Coin;
import app.model.Nation;
import app.result.AppContext;
import app.result.DialogUtils;
import app.stream.ActivityLauncher;
import app.stream.ScreenReceiver;
import callback.ActivityResult;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogData;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import model.PeriodItem;
import model.Region;
import results.ScreenHandle;

/**
 * The insert screen of the collection: the nations in one gallery, the items of the chosen nation
 * in another, and the form of one item. The subclass builds the form (onCreate) and adds the fields
 * of its collection type through the hooks; this class shows an item in the form and stores it.
 */
public abstract class InsertCoinDetails extends PagedScreen implements View.OnFocusChangeListener, TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, MyDateEditText.DateListener {

    /** editable: tooltip mode, each field explains itself when it gets the focus. */
    public boolean editable;
    public EditText valueEdit, kmEdit, priceEdit, varietyEdit, templateIdEdit, gradeEdit, copiesEdit;
    public TextView positionEdit;
    public View mapButton, openCountryButton, newCountryButton, countryListButton, saveCoinButton;
    /** The scroll view of the form; it is the panel kept disabled while a picker is open. */
    public ViewGroup bodyScroll;
    public View panel;
    public int screenWidth, screenHeight;
    public AdapterView coinGallery, countryGallery;
    public MySpinner gradeSpinner, periodSpinner, raritySpinner, typeSpinner;
    public MyCheckButton anomalousCheck, fcCheck, authenticCheck;
    public ScreenReceiver screenReceiver;
    public ScreenHandle<Intent> resultLauncher, dialogLauncher, copyLauncher;
    /** The item Copy takes its fields from once they are chosen. */
    private Coin copySource;
    /** The nation of the form (the same as album). */
    public Nation country;
    public String collectionCode = "", bookmarkId = "";
    /** The region the item keeps (the stamp form has no region field). */
    private final Region region = new Region();

    public abstract void setEditable(boolean editable);

    /** Copies into the form the fields of result that the copy settings name. */
    public abstract void loadCoin(Coin result);

    public abstract void restoreDetails(Bundle savedInstanceState, Coin result);

    /** Copies the fields of the collection type from the form into coin. */
    public abstract void readFieldsIntoCoin();

    public abstract void setDefaultsOnCoin();

    /** Shows the fields of the collection type of coin. */
    public abstract void refreshFromCoin();

    /** The subclass has built the form: the galleries are filled and the first nation is shown. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        copyLauncher = registerForResult(null, result -> {
            if (((ActivityResult) result).resultCode == RESULT_OK) loadCoin(copySource);
        });
        gallery = countryGallery;
        grid = coinGallery;
        pager = panel = bodyScroll;
        positionField = positionEdit;
        codeField = (TextView) mapButton;
        gridItems = listItems = AppUtils.defaultLayout;
        anchorView = newCountryButton;
        showTutorial = AppContext.data.nations.isEmpty();
        // A stamp is named by its value, which is its face value too (in the currency chosen
        // beside it). The other fields of the engine's item form have no place on the stamp form:
        // not shown, they hold the item's values, which the save (DispatchRunnable code 6) writes
        // back.
        nameField = faceValueField = valueEdit;
        weightField = new TextView(this);
        edgeField = new TextView(this);
        descriptionField = new TextView(this);
        quantityField = new TextView(this);
        ownedToggle = new MyCheckButton(this);
        exchangeToggle = new MyCheckButton(this);
        wantedToggle = new MyCheckButton(this);
        regionSpinner = conditionSpinner = metalSpinner = shapeSpinner = new Spinner(this);
        regionSpinner.setAdapter(new ArrayAdapter<>(this, 0, new Region[]{region}));
        countryGallery.setAdapter(new CountryGalleryAdapter(this));
        // The item to change ("moneta"), else a new item of the given nation ("nazione") or of the first.
        Coin given = (Coin) getIntent().getSerializableExtra("moneta");
        Nation nation = (Nation) getIntent().getSerializableExtra("nazione");
        if (given != null) {
            selectNation(given.nation.code);
            selectCoin(given);
        } else if (nation != null) {
            selectNation(nation.code);
        } else if (!AppContext.data.nations.isEmpty()) {
            showNation(AppContext.data.nations.get(0));
        }
        restoreDetails(savedInstanceState, coin);
    }

    /**
     * Back from the country screen: the nation it stored (ActionTask kind 13 names it, a new one
     * included) joins the gallery (DispatchRunnable kind 4) and is shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppUtils.selectedNation != null) {
            new DispatchRunnable((EcoGallery) countryGallery).run();
            showPage(AppContext.data.nations.indexOf(
                    CountryLookup.find(AppUtils.selectedNation, AppContext.data.nations)), true);
            AppUtils.selectedNation = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenReceiver);
        AppUtils.dropUnsavedCardLinks();
        super.onDestroy();
    }

    /** Shows the nation with its items, and a new item of it in the form. */
    @Override
    public void showNation(Nation n) {
        country = n;
        super.showNation(n);
        countryInfoLabel.setText(n.name + " (" + n.coins.size() + ")");
        List<PeriodItem> periods = new ArrayList<>();
        periods.add(new PeriodItem());
        periods.addAll(n.cards);
        periodSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, periods));
        List<String> currencies = new ArrayList<>();
        currencies.add("");
        if (n.currency.length() > 0) {
            currencies.add(n.currency);
        }
        currencySpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, currencies));
        mintEdit.setAdapter(AppUtils.createCoinAdapter(this, n, false));
        newCoin();
    }

    public void newCoin() {
        coin = new Coin(country);
        setDefaultsOnCoin();
        showCoin(coin);
    }

    /** Fills the form with the item. */
    @Override
    public void showCoin(Coin c) {
        // The new item left in the form goes with its sets and groups (id 0), unsaved.
        AppUtils.dropUnsavedCardLinks();
        coin = c;
        // A picture taken or chosen (request 101) is the shown item's alone.
        imageBytes = null;
        // The item's sets and groups light their icons, as request 111 does.
        AppUtils.showCardIcons(c.id, setButton, groupButton);
        valueEdit.setText(c.value);
        yearEdit.setText(c.getYear());
        kmEdit.setText(c.km);
        priceEdit.setText(c.price == 0 ? "" : String.valueOf(c.price));
        purchasePriceEdit.setText(c.purchasePrice == 0 ? "" : String.valueOf(c.purchasePrice));
        notesEdit.setText(c.notes);
        mintEdit.setText(c.mint);
        varietyEdit.setText(c.variety);
        templateIdEdit.setText(c.idForTemplate);
        gradeEdit.setText(c.valuation == 0 ? "" : String.valueOf(c.valuation));
        copiesEdit.setText(c.copies == 0 ? "" : String.valueOf(c.copies));
        mintageEdit.setText(c.mintage == 0 ? "" : String.valueOf(c.mintage));
        // The code field (codeField) holds what the save stores as catalogCode, then as mapCode too.
        ((TextView) mapButton).setText(c.catalogCode);
        positionEdit.setText(c.getPosition());
        dateEdit.setText(AppUtils.formatDate(c.dataIns));
        periodSpinner.setSelection(0);
        for (int i = 0; i < periodSpinner.getCount(); i++) {
            if (((PeriodItem) periodSpinner.getItemAtPosition(i)).id == c.periodId) {
                periodSpinner.setSelection(i);
            }
        }
        currencySpinner.setSelection(Math.max(0, ((GridSpinnerAdapter) currencySpinner.getAdapter()).getPosition(c.currency)));
        gradeSpinner.setSelection(c.grade);
        raritySpinner.setSelection(c.rarity);
        typeSpinner.setSelection(c.typeIndex);
        anomalousCheck.setChecked(c.anomalous);
        fcCheck.setChecked(c.fc);
        authenticCheck.setChecked(c.authentic);
        for (int i = 0; i < customEdits.length; i++) {
            customEdits[i].setText(c.customFields.get(i).value);
        }
        bookmarkId = c.bookmarkId;
        collectionCode = c.collectionCode;
        edgeField.setText(c.edge);
        descriptionField.setText(c.description);
        quantityField.setText(String.valueOf(c.quantity));
        ownedToggle.setChecked(c.owned);
        exchangeToggle.setChecked(c.forExchange);
        wantedToggle.setChecked(c.wanted);
        region.number = c.regionNumber;
        status = c.status;
        refreshFromCoin();
    }

    /** Stores the item of the form (DispatchRunnable code 6); an item without a year is refused. */
    public void storeCoin() {
        if (AppUtils.getText(yearEdit).length() == 0) {
            DialogUtils.showFieldError(this, yearEdit, getString(R.string.alert_empty_year));
            return;
        }
        AppContext.globals.handler.post(new DispatchRunnable(this));
    }

    /**
     * Called by the save (DispatchRunnable code 6) once it has copied the fields of the engine's
     * form: the fields of this form go into the item too, before it is stored.
     */
    @Override
    public void saveFormState() {
        coin.value = AppUtils.getText(valueEdit);
        coin.km = AppUtils.getText(kmEdit);
        coin.price = parse(priceEdit);
        coin.variety = AppUtils.getText(varietyEdit);
        coin.idForTemplate = AppUtils.getText(templateIdEdit);
        coin.valuation = parse(gradeEdit);
        coin.mapCode = AppUtils.getText(mapButton);
        // The position is written "level1 level2 level3 level4".
        String[] levels = (AppUtils.getText(positionEdit) + " 0 0 0 0").split("\\s+");
        coin.posLevel1 = (int) parse(levels[0]);
        coin.posLevel2 = (int) parse(levels[1]);
        coin.posLevel3 = (int) parse(levels[2]);
        coin.posLevel4 = (int) parse(levels[3]);
        coin.periodId = ((PeriodItem) periodSpinner.getSelectedItem()).id;
        coin.grade = gradeSpinner.getSelectedItemPosition();
        coin.rarity = raritySpinner.getSelectedItemPosition();
        coin.typeIndex = typeSpinner.getSelectedItemPosition();
        coin.anomalous = anomalousCheck.checked;
        coin.fc = fcCheck.checked;
        coin.authentic = authenticCheck.checked;
        coin.bookmarkId = bookmarkId;
        coin.collectionCode = collectionCode;
        readFieldsIntoCoin();
        coin.copies = (int) parse(copiesEdit);
        super.saveFormState();
    }

    /** The number in the field with digit grouping left out; 0 when empty or not a number. */
    private static double parse(TextView field) {
        return parse(AppUtils.getText(field));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnNewMoneta) {
            newCoin();
        } else if (id == R.id.btnSaveMoneta) {
            storeCoin();
        } else if (id == R.id.btnCopyMoneta) {
            // The source is the item of the nation stored last (the highest id) other than the one in the form.
            Coin source = null;
            for (Coin c : country.coins) {
                if (c != coin && (source == null || c.id > source.id)) {
                    source = c;
                }
            }
            if (source != null) {
                // The fields to copy (the COPY_FIELDS flags) are chosen first; the chooser's OK copies them.
                copySource = source;
                MascheraDialogPropertyChooser.show(this, copyLauncher, R.string.help_copy_from,
                        R.string.copy_from_view_title, CollectionSettings.copyFields);
            }
        } else if (id == R.id.btnToolTip) {
            setEditable(!editable);
        } else if (id == R.id.btnDlgAnno) {
            DialogUtils.pickYear(this, yearEdit);
        } else if (v == dateEdit) {
            // The date selection answers "nuovaData" (ResultDispatcher kind 5, request 110).
            mode = 110;
            MascheraDialogData.open(this, resultLauncher, false);
        } else if (id == R.id.btnPosizione || v == positionEdit) {
            mode = 102;
            Bundle params = new Bundle();
            params.putSerializable("moneta", coin);
            ActivityLauncher.start(MascheraDialogPosizione.class, params, this, resultLauncher, 102);
        } else if (id == R.id.btnCountryList || id == R.id.btnDown) {
            // The nations (the pages of the gallery) or the items of the nation, the one in the form marked, in a
            // list; a tap shows the one tapped.
            ListView list = new ListView(this);
            list.setAdapter(id == R.id.btnDown ? new NationCoinListAdapter(this, country.coins, coin.id)
                    : new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, AppContext.data.nations.toArray()));
            list.setOnItemClickListener(id == R.id.btnDown ? new PositionItemClickListener(new PositionHolder(this))
                    : new DialogItemClickListener(new DialogHolder(this)));
            dialog = new AlertDialog.Builder(this).setView(list).show();
        } else if (id == R.id.btnFoto) {
            // The picture (the help's "Acquire a picture"): the camera screen, the online catalogue's
            // picture mode or a web page answer "foto" (ResultDispatcher kind 5, request 101); the
            // save stores it.
            mode = 101;
            QuickAction menu = new QuickAction(this);
            menu.addActionItem(new ActionItem(1, getString(R.string.acquire_picture_title), -1));
            menu.addActionItem(new ActionItem(2, getString(R.string.download_picture_title), -1));
            menu.addActionItem(new ActionItem(3, getString(R.string.search_on_web_title), -1));
            menu.onActionItemClickListener = item -> {
                if (item.actionId == 1) {
                    ActivityLauncher.start(MascheraAcquisizioneFoto.class, null, this, resultLauncher, 101);
                } else if (item.actionId == 2) {
                    MascheraDownload.start(this, resultLauncher, R.string.help_download_picture, country);
                } else {
                    MascheraFotoByWebview.open(this, resultLauncher,
                            country.name + " " + AppUtils.getText(valueEdit) + " " + AppUtils.getText(yearEdit));
                }
            };
            menu.show(v);
        } else if (id == R.id.btnSearchMoneta || id == R.id.btnFilterMoneta) {
            // The search (request 121): the items it finds open in the tables (ResultDispatcher kind 5).
            mode = 121;
            FilterDialog.open(this, resultLauncher, false, null);
        } else if (id == R.id.btnSet || id == R.id.btnGroup) {
            // The sets (1) or groups (2) of the nation the item is put in; request 111 lights their icons.
            mode = 111;
            MascheraDialogSet.open(this, resultLauncher, null, country.code, coin, id == R.id.btnSet ? 1 : 2, 111);
        } else if (v == mapButton) {
            // The map code: a region of a stored map (request 107 answers "codice").
            mode = 107;
            MascheraMappa.pick(this, resultLauncher, AppUtils.getText(mapButton));
        } else if (id == R.id.btnZecca) {
            // The mints of the nation's items, the list the mint field offers.
            mintEdit.showDropDown();
        } else if (id == R.id.btnNote) {
            DialogUtils.editNotes(this, notesEdit);
        } else if (id == R.id.btnOpenNaz) {
            MascheraNazione.open(this, country.code, false);
        } else if (id == R.id.btnNewByWeb) {
            // The online catalogue's list for the nation (request 106, ResultDispatcher kind 5): the
            // stamps downloaded there join the nation's list.
            mode = 106;
            MascheraDownload.start(this, resultLauncher, R.string.help_ext_list, country);
        } else if (id == R.id.btnNewNazione) {
            MascheraNazione.open(this, null, false);
        } else if (id == R.id.btnMenuNazione || id == R.id.btnMenuCoin) {
            // The nation's menu (1 its details, 2 its removal, ActionClickListener kind 1) and
            // the item's (3 its multiple copy, CloneAction: request 109).
            QuickAction menu = new QuickAction(this);
            if (id == R.id.btnMenuNazione) {
                menu.addActionItem(new ActionItem(1, getString(R.string.country_detail), -1));
                menu.addActionItem(new ActionItem(2, getString(R.string.remove), -1));
            } else {
                menu.addActionItem(new ActionItem(3, getString(R.string.copy_multiple_this), -1));
            }
            menu.onActionItemClickListener = item -> {
                if (item.actionId == 1) {
                    MascheraNazione.open(this, country.code, false);
                } else if (item.actionId == 2) {
                    new AlertDialog.Builder(this).setMessage(getString(R.string.remove) + " " + country.name + "?")
                            .setPositiveButton(R.string.yes, new ActionClickListener(this))
                            .setNegativeButton(R.string.no, NegativeButtonListener.INSTANCE).show();
                } else {
                    mode = 109;
                    new CloneAction(this, 0, this, coin, this).execute(hasChanges());
                }
            };
            menu.show(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == countryGallery) {
            showNation(AppContext.data.nations.get(position));
        } else {
            coinPosition = adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            showCoin(country.coins.get(position));
        }
    }

    /** The nation at page of the page list (DialogItemClickListener) is shown. */
    @Override
    public void showPage(int page, boolean animate) {
        super.showPage(page, animate);
        if (page >= 0 && page < AppContext.data.nations.size()) {
            onItemClick(countryGallery, null, page, page);
        }
    }

    /** The item at position of the position list (PositionItemClickListener) is shown. */
    @Override
    public void selectPosition(int position, boolean animate) {
        super.selectPosition(position, animate);
        onItemClick(coinGallery, null, position, position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** In tooltip mode a field that gets the focus tells what it holds (its hint). */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof TextView && ((TextView) v).getHint() != null) {
            DialogUtils.showAnchored(this, v, ((TextView) v).getHint());
        }
    }

    @Override
    public void onDateChanged(MyDateEditText field, Date date) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
