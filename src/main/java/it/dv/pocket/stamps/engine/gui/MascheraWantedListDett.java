/*
 * Builds and fills the wanted-list detail form. onCreate passes the layout to initLayout, binds
 * the fields and buttons to this screen as listener, then fills the form from one of three
 * sources: a saved Bundle, a Coin in the intent extras, or blank fields for a new insert. In each
 * case the nation spinner is matched by name, and the period spinner is rebuilt from a blank entry
 * plus that nation's cards. The mint adapter is built for the same nation. loadIndexes then
 * settles the tipologia and bordo indexes, shows their names and registers the result launcher
 * that onClick uses to open MascheraDialogTipologica for either selector. saveState, fillCoin and
 * applyCoinIndexes carry those two indexes through a Bundle or a Coin.
 */
package it.dv.pocket.stamps.engine.gui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import listeners.DigitGroupingWatcher;
import listeners.NotesTouchListener;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.result.AppContext;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.DeferredAction;
import app.actions.GridSpinnerAdapter;
import app.actions.NationAdapter;

import app.ui.tasks.WantedDetailScreen;

import app.stream.ActivityLauncher;

import dispatch.CoinResultCallback;

import app.model.CardItem;
import app.model.Coin;
import app.model.Nation;
import model.PeriodItem;

import imageloading.ImageLoader;

import app.colnect.ColnectCache;

/**
 * Detail screen for a wanted-list coin, adding the tipologia and bordo selectors to the shared
 * WantedDetailScreen form.
 */
public class MascheraWantedListDett extends WantedDetailScreen {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Text fields that show the names looked up for tipologiaIndex and bordoIndex. They are only
     * assigned in initTipologiaViews, so any code that writes to them must run after it.
     */
    public EditText tipologiaText, bordoText;
    /**
     * Index into CachedList.typologyList. It is a field so that saveState, fillCoin and the
     * selector button can read it. loadIndexes always overwrites this initial 0 before onCreate
     * returns.
     */
    public int tipologiaIndex = 0;
    /**
     * Index into CachedList.borderList, kept and overwritten the same way as tipologiaIndex.
     */
    public int bordoIndex = 0;

    @Override
    public void onCreate(Bundle bundle) {
        // initLayout receives the layout, so it has to run before any findViewById.
        initLayout(bundle, R.string.help_wantedlist_details, it.dv.pocket.stamps.engine.R.layout.maschera_wantedlist_dett, true);

        // This screen acts as both the item-selected and the touch listener of the nation spinner.
        // The adapter supplies the Nation items that the name scans below cast and compare.
        nationSpinner = findViewById(R.id.cboNazioniWL);
        nationSpinner.setOnItemSelectedListener(this);
        nationSpinner.setOnTouchListener(this);
        nationSpinner.setAdapter(NationAdapter.create(this, false));

        valueEdit = findViewById(R.id.txtValoreWL);
        valueEdit.addTextChangedListener(this);

        yearEdit = findViewById(R.id.txtAnnoWL);

        kmEdit = findViewById(R.id.txtKmWL);
        kmEdit.addTextChangedListener(this);

        dateEdit = findViewById(R.id.txtDataInsWL);

        price1Edit = findViewById(R.id.txtPrezzo1);
        price1Edit.addTextChangedListener(this);

        price2Edit = findViewById(R.id.txtPrezzo2);
        price2Edit.addTextChangedListener(this);

        price3Edit = findViewById(R.id.txtPrezzo3);
        price3Edit.addTextChangedListener(this);

        View btnZecca = findViewById(R.id.btnZecca);
        btnZecca.setOnClickListener(this);

        mintAutoComplete = findViewById(R.id.txtZeccaWL);
        mintAutoComplete.addTextChangedListener(this);

        mintageEdit = findViewById(R.id.txtMintageWL);
        mintageEdit.addTextChangedListener(this);
        // Two watchers are attached: this screen gets text changes, and DigitGroupingWatcher
        // formats the digits of the same field.
        mintageEdit.addTextChangedListener(new DigitGroupingWatcher(mintageEdit));

        idTemplateEdit = findViewById(R.id.txtIdForTemplate);
        idTemplateEdit.addTextChangedListener(this);

        periodSpinner = findViewById(R.id.cboPeriodoWL);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnTouchListener(this);

        // imposto la textview per note multilinea
        notesEdit = findViewById(R.id.txtNote);
        // Notes may wrap over several lines. NotesTouchListener handles touches on the notes field
        // in place of this screen.
        notesEdit.setSingleLine(false);
        notesEdit.addTextChangedListener(this);
        notesEdit.setOnTouchListener(new NotesTouchListener(this));

        View btnNote = findViewById(R.id.btnNote);
        btnNote.setOnClickListener(this);

        View btnPhoto = findViewById(R.id.btnFotoWL);
        btnPhoto.setOnClickListener(this);

        View btnKm = findViewById(R.id.btnKmWL);
        btnKm.setOnClickListener(this);

        setButton = findViewById(R.id.btnSet);
        setButton.setOnClickListener(this);

        groupButton = findViewById(R.id.btnGroup);
        groupButton.setOnClickListener(this);

        okButton = findViewById(R.id.btnWLOk);
        okButton.setOnClickListener(this);

        View btnCopy = findViewById(R.id.btnWLCopy);
        btnCopy.setOnClickListener(this);

        positionEdit = findViewById(R.id.txtPosizione);

        View btnPosizione = findViewById(R.id.btnPosizione);
        btnPosizione.setOnClickListener(this);

        View btnCancel = findViewById(R.id.btnWLAnnulla);
        btnCancel.setOnClickListener(this);

        // Must run before loadIndexes at the end of onCreate, which writes the looked-up names
        // into tipologiaText and bordoText.
        initTipologiaViews();

        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Coin coin = null;
        boolean isFromWantedList = false;
        boolean inSet = false;
        boolean inGroup = false;

        // se esiste lo stato precedente
        if (bundle != null) {
            setTutorialMode(bundle.getBoolean("tutorial"));

            // riselezione della nazione
            String nation = bundle.getString("nazione");
            // Scans the nation list backwards by name. With no match selectedNation stays null, the
            // spinner keeps its selection and the period list holds only the blank entry.
            int index = nationSpinner.getCount() - 1;
            Nation selectedNation = null;
            while (index >= 0) {
                Nation item = (Nation) nationSpinner.getItemAtPosition(index);
                if (item.name.equals(nation)) {
                    selectedNation = item;
                    nationSpinner.setSelection(index);
                    break;
                }
                index--;
            }

            // The field texts, photo bytes, ids and positions are read back from the Bundle under
            // the same keys they were stored with.
            valueEdit.setText(bundle.getString("valore"));
            photoBytes = bundle.getByteArray("foto");
            yearEdit.setText(bundle.getString("anno"));
            kmEdit.setText(bundle.getString("km"));
            notesEdit.setText(bundle.getString("notes"));
            positionEdit.setText(bundle.getString("posizione"));
            price1Edit.setText(bundle.getString("prezzo1"));
            price2Edit.setText(bundle.getString("prezzo2"));
            price3Edit.setText(bundle.getString("prezzo3"));

            // The period list always starts with a blank PeriodItem at position 0, so a stored
            // "periodo" position counts it: 0 means no period, 1 the first card of the nation.
            List<PeriodItem> periods = new ArrayList<PeriodItem>();
            PeriodItem noPeriod = new PeriodItem();
            periods.add(noPeriod);
            if (selectedNation != null) {
                periods.addAll(selectedNation.cards);
            }
            periodSpinner.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, periods));
            // The stored position is only meaningful against the same list, built from the nation
            // matched above.
            periodSpinner.setSelection(bundle.getInt("periodo"));

            mintAutoComplete.setAdapter(AppUtils.createCoinAdapter(this, selectedNation, false));
            mintAutoComplete.setText(bundle.getString("zecca"));
            mintageEdit.setText(bundle.getString("mintage"));
            idTemplateEdit.setText(bundle.getString("idForTemplate"));
            dataIns = bundle.getString("dataIns");
            coinId = bundle.getInt("id");
            posTmp = bundle.getInt("posTmp");

            // Redraws the thumbnail from the restored bytes.
            ImageLoader.load((ImageView) findViewById(R.id.imgFotoWL), this, photoBytes);

        } // altrimenti recupero la moneta passata dalla chiamante

        else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setTutorialMode(extras.getBoolean("tutorial"));
                // A stamp under "moneta" opens this screen to edit an existing wanted coin.
                coin = (Coin) extras.getSerializable("moneta");
                if (coin != null) {
                    isFromWantedList = false;
                } else {
                    // Only a stamp given as "monetaInHavingList" comes from the other list;
                    // without either extra the screen opens as a plain new insert.
                    coin = (Coin) extras.getSerializable("monetaInHavingList");
                    isFromWantedList = coin != null;
                }
            }

            // Both extras lead here. The difference is carried by isFromWantedList, which changes
            // the position, id and posTmp below.
            if (coin != null) { // se è in modalità modifica

                Nation selectedNation = null;
                // posiziono lo spinner alla moneta da modificare
                int index = nationSpinner.getCount() - 1;
                while (index >= 0) {
                    Nation item = (Nation) nationSpinner.getItemAtPosition(index);
                    if (item.name.equals(coin.nation.name)) {
                        selectedNation = item;
                        nationSpinner.setSelection(index);
                        break;
                    }
                    index--;
                }

                // popolo i campi con i dati della moneta
                valueEdit.setText(coin.value);
                yearEdit.setText(coin.getYear());
                kmEdit.setText(coin.km);
                price1Edit.setText(String.valueOf(coin.price1));
                price2Edit.setText(String.valueOf(coin.price2));
                price3Edit.setText(String.valueOf(coin.price3));
                notesEdit.setText(coin.notes);
                // A stamp taken from the other list gets the neutral position "0 0 0 0" instead of
                // its own position.
                positionEdit.setText(isFromWantedList ? "0 0 0 0" : coin.getPosition());
                mintAutoComplete.setAdapter(AppUtils.createCoinAdapter(this, selectedNation, false));
                mintAutoComplete.setText(coin.mint);
                //formatta le cifre prima di inserirle nell'edittext
                mintageEdit.setText(coin.mintage != 0 ? DigitGroupingWatcher.format(String.valueOf(coin.mintage)) : "");
                idTemplateEdit.setText(coin.idForTemplate);

                List<PeriodItem> periods = new ArrayList<PeriodItem>();
                PeriodItem noPeriod = new PeriodItem();
                periods.add(noPeriod);
                if (selectedNation != null) {
                    periods.addAll(selectedNation.cards);
                }
                periodSpinner.setAdapter(new GridSpinnerAdapter(MascheraWantedListDett.this, R.layout.spinner_big_layout, periods));
                // riposizionamento alla memoria che è stata selezionata in
                // precedenza con questa moneta
                int idx = periodSpinner.getCount() - 1;
                while (idx >= 0) {
                    if (((PeriodItem) periodSpinner.getItemAtPosition(idx)).id == coin.periodId) {
                        periodSpinner.setSelection(idx);
                        break;
                    }
                    idx--;
                }

                dataIns = coin.dataIns;
                // A stamp from the other list gets id 0 and posTmp -1, the same values a new
                // insert gets below, so the form treats it as a new wanted coin.
                coinId = isFromWantedList ? 0 : coin.id;
                posTmp = isFromWantedList ? -1 : coin.posTmp;

                // A card of type 1 (a set) holding this coin id marks it in a set, and any other
                // type marks it in a group. A coin found in several cards can light both
                // icons.
                List<CardItem> cards = AppContext.config.cards;
                if (cards != null) {
                    for (CardItem card : cards) {
                        for (Long id : card.coinIds) {
                            if (id == coin.id) {
                                if (card.type == 1) {
                                    inSet = true;
                                } else {
                                    inGroup = true;
                                }
                            }
                        }
                    }
                }

                Long id = coin.id;
                // The deferred work runs on the shared executor with the coin id. The flag passed
                // to it is true only when editing a wanted coin, and false for a stamp from the
                // other list.
                AppContext.executors.executor.execute(new DeferredAction(this, id, !isFromWantedList));

            } else { // altrimenti nuovo inserimento della stessa nazione

                String nation = null;
                // A new insert preselects the nation of the last coin in
                // AppContext.config.coins. If that list is empty, the first nation is used.
                if (AppContext.config.coins.size() > 0) {
                    // The nation of the last element of AppContext.config.coins is used.
                    nation = AppContext.config.coins.get(AppContext.config.coins.size() - 1).nation.name;
                }

                Nation selectedNation = null;
                if (nation != null) {
                    int index = nationSpinner.getCount() - 1;
                    while (index >= 0) {
                        Nation item = (Nation) nationSpinner.getItemAtPosition(index);
                        if (item.name.equals(nation)) {
                            selectedNation = item;
                            nationSpinner.setSelection(index);
                            break;
                        }
                        index--;
                    }
                } else {
                    // With no earlier coin, the first nation is selected.
                    nationSpinner.setSelection(0);
                    selectedNation = (Nation) nationSpinner.getItemAtPosition(0);
                }

                // modulo nuovo inserimento
                valueEdit.setText("");
                price1Edit.setText("");
                notesEdit.setText("");
                ((ImageView) findViewById(R.id.imgFotoWL)).setImageDrawable(AppUtils.placeholder);
                photoBytes = null;
                yearEdit.setText("");
                kmEdit.setText("");
                price2Edit.setText("");
                price3Edit.setText("");
                positionEdit.setText("");
                mintAutoComplete.setAdapter(AppUtils.createCoinAdapter(this, selectedNation, false));
                mintAutoComplete.setText("");
                mintageEdit.setText("");
                idTemplateEdit.setText("");

                List<PeriodItem> periods = new ArrayList<PeriodItem>();
                PeriodItem noPeriod = new PeriodItem();
                periods.add(noPeriod);
                if (selectedNation != null) {
                    periods.addAll(selectedNation.cards);
                }
                periodSpinner.setAdapter(new GridSpinnerAdapter(MascheraWantedListDett.this, R.layout.spinner_big_layout, periods));
                // posizionamento alla prima card
                periodSpinner.setSelection(0);

                dataIns = AppUtils.dateFormat.format(new Date());
                coinId = 0;
                posTmp = -1;
            }

            // Only the two intent branches set the date field here. The restore branch sets
            // dataIns without writing dateEdit.
            dateEdit.setText(AppUtils.formatDate(dataIns));
        }

        // On a restored state inSet and inGroup are not computed: the icons are read again from the
        // cards holding the restored id.
        setButton.setImageResource(inSet ? R.drawable.ics_tool_set_on : R.drawable.ics_tool_set);
        groupButton.setImageResource(inGroup ? R.drawable.ics_tool_group_on : R.drawable.ics_tool_group);
        if (bundle != null) {
            // coinId here is the value read from the Bundle, so the set and group icons follow the
            // cards that hold that id.
            AppUtils.showCardIcons(coinId, setButton, groupButton);
        }

        // coin is null on a restore and on a new insert. loadIndexes then takes its indexes from
        // the Bundle or from the CachedList defaults.
        loadIndexes(bundle, coin);

        // isFromWantedList stays false on a restore and on a new insert, so only a stamp passed as
        // "monetaInHavingList" reaches this call with true.
        applyButtonState(okButton, isFromWantedList);
    }

    // ######################### Metodi Interfaccia Creata #########################

    @Override
    public void saveState(Bundle bundle) {
        // These keys are read back in loadIndexes when the screen is recreated.
        bundle.putInt("idxTipologia", tipologiaIndex);
        bundle.putInt("idxBordo", bordoIndex);
    }

    @Override
    public void setSelectorsEnabled(boolean enabled) {
        // Passing null removes the click listener, so the text fields ignore taps when disabled.
        // The btnTipologia and btnBordo listeners set in initTipologiaViews are not touched here.
        tipologiaText.setOnClickListener(enabled ? this : null);
        bordoText.setOnClickListener(enabled ? this : null);
    }

    @Override
    public void saveFields(Bundle bundle) {
        // yearEdit is stored under both "anno" and "old_anno", and kmEdit under "old_km".
        bundle.putString("anno", AppUtils.getText(yearEdit));
        bundle.putString("old_km", AppUtils.getText(kmEdit));
        bundle.putString("old_anno", AppUtils.getText(yearEdit));
    }

    @Override
    public void fillCoin(Coin coin) {
        // Copies the two selector indexes into the coin being filled, next to the fields the
        // shared form writes.
        coin.tipologiaIndex = tipologiaIndex;
        coin.bordoIndex = bordoIndex;
    }

    public void applyCoinIndexes(Coin coin, int[] refs) {
        // Each name is updated only when its entry in refs is positive. The assignment inside the
        // call first stores the coin's index in the field, then looks up the name for that index.
        if (refs[12] > 0) {
            tipologiaText.setText(ColnectCache.lookupName(
                    tipologiaIndex = coin.tipologiaIndex, CachedList.typologyList));
        }
        if (refs[13] > 0) {
            bordoText.setText(ColnectCache.lookupName(
                    bordoIndex = coin.bordoIndex, CachedList.borderList));
        }
    }

    // ------------------------- Tipologia + Bordo selectors -------------------------

    public void initTipologiaViews() {
        // The two text fields and their buttons come from the stamps engine R, unlike most ids in
        // onCreate.
        tipologiaText = findViewById(it.dv.pocket.stamps.engine.R.id.txtTipologia);
        bordoText = findViewById(it.dv.pocket.stamps.engine.R.id.txtBordo);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnTipologia).setOnClickListener(this);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnBordo).setOnClickListener(this);
    }

    /**
     * Index sources are checked in order: saved Bundle first, then the coin being edited, then the
     * CachedList defaults for a new insert. For example, a restored screen ignores the coin even
     * if one was passed.
     */
    public void loadIndexes(Bundle bundle, Coin coin) {
        if (bundle != null) {
            tipologiaIndex = bundle.getInt("idxTipologia");
            bordoIndex = bundle.getInt("idxBordo");
        } else if (coin != null) {
            tipologiaIndex = coin.tipologiaIndex;
            bordoIndex = coin.bordoIndex;
        } else {
            tipologiaIndex = CachedList.defaultTipologia;
            bordoIndex = CachedList.defaultBordo;
        }
        tipologiaText.setText(ColnectCache.lookupName(tipologiaIndex, CachedList.typologyList));
        bordoText.setText(ColnectCache.lookupName(bordoIndex, CachedList.borderList));
        // The launcher is registered here with a CoinResultCallback bound to this screen and is
        // shared with yearEdit. onClick starts the selector dialog through the same launcher, so
        // that path needs loadIndexes to have run first.
        dialogLauncher = registerForResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new CoinResultCallback(this));
        yearEdit.launcher = dialogLauncher;
    }

    @Override
    public void onClick(View view) {
        // Both selector buttons open the same dialog, told apart by the "tipo" value and the
        // request code.
        if (view.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia || view.getId() == it.dv.pocket.stamps.engine.R.id.btnBordo) {
            // Builds a temporary Coin for the selected nation. Only the selector being edited gets
            // the current index, in type for tipologia or in border for bordo.
            Coin coin = new Coin((Nation) nationSpinner.getSelectedItem());
            if (view.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia) {
                coin.type = tipologiaIndex;
            } else {
                coin.border = bordoIndex;
            }
            Bundle data = new Bundle();
            data.putSerializable("moneta", coin);
            // "tipo" is 4 for tipologia and 1 for bordo. The request code passed to
            // ActivityLauncher.start is 128 for tipologia and 129 for bordo.
            data.putInt("tipo", view.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia ? 4 : 1);
            ActivityLauncher.start(MascheraDialogTipologica.class, data, this, dialogLauncher, view.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia ? 128 : 129);
        } else {
            // Every other view is handled by the shared form's onClick.
            super.onClick(view);
        }
    }
}
