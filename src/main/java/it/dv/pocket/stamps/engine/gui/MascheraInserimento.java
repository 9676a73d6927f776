/*
 * Drives the stamp insert and edit form on top of InsertCoinDetails. onCreate builds the shared
 * body: the galleries, text fields, spinners, check boxes and one inflated row per extra
 * attribute. It then calls initViews, which wires the stamp-only fields for type, border,
 * watermark, print type, weight, diameter and colours. The four coded attributes live as integer
 * codes in typeCode, borderCode, watermarkCode and printTypeCode; their EditTexts only show the
 * name looked up in the matching CachedList list, and colours are kept as a list of names.
 * refreshFromCoin and loadCoin move values from a Coin into these fields and codes, and
 * readFieldsIntoCoin writes them back, so the codes and colors are shared state between display,
 * the picker screens and saving.
 */
package it.dv.pocket.stamps.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.actions.AppUtils;
import app.actions.CachedList;
import app.actions.CoinDetailRenderer;
import app.actions.FieldSettings;
import app.actions.ChoiceSpinnerAdapter;
import app.actions.CollectionSettings;

import app.dispatch.ScreenActionRunnable;
import app.dispatch.ResultDispatcher;

import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.DialogUtils;

import app.stream.ActivityLauncher;
import app.stream.ScreenReceiver;

import app.ui.tasks.InsertCoinDetails;

import app.colnect.ColnectCache;
import text.LabelResolver;
import listeners.DigitGroupingWatcher;
import listeners.NotesTouchListener;

import app.model.Attribute;
import app.model.CardItem;
import app.model.Coin;
import model.PeriodItem;
import app.model.PositionFormatter;

import app.items.StampItem;

/**
 * Only the stamp-specific fields and events are handled here; every other click, selection and
 * touch is passed on to InsertCoinDetails.
 */
public class MascheraInserimento extends InsertCoinDetails {

	/**
	 * Display-only fields: typeEdit, borderEdit, watermarkEdit and printTypeEdit show names
	 * resolved from the codes below, and their value is never parsed back.
	 */
	public EditText typeEdit;
	public EditText borderEdit;
	public EditText watermarkEdit;
	public EditText printTypeEdit;
	/**
	 * Unlike the four coded fields, weight and diameter are free numeric text, parsed in
	 * readFieldsIntoCoin.
	 */
	public EditText weightEdit;
	public EditText diameterEdit;

    public static final int DEFAULT_VALUE = 0;

	/**
	 * Each code stays DEFAULT_VALUE until refreshFromCoin, loadCoin or restoreDetails assigns it
	 * from a Coin.
	 */
	public int typeCode = DEFAULT_VALUE;
	public int borderCode = DEFAULT_VALUE;
	public int watermarkCode = DEFAULT_VALUE;
	public int printTypeCode = DEFAULT_VALUE;

	/**
	 * Colour names of the current coin, rebuilt as a new list by refreshFromCoin and by loadCoin
	 * when copy flag 9 is set; readFieldsIntoCoin and the picker buttons iterate it, so it must be
	 * filled before either runs.
	 */
	public ArrayList<String> colors;

    @Override
    public void setEditable(boolean editable) {
        // Each listener below is attached as this when editable is true and cleared with null
        // otherwise, so a read-only form gets no focus or click callbacks from these views.
        this.editable = editable;

        valueEdit.setOnFocusChangeListener(editable ? this : null);
        yearEdit.setOnFocusChangeListener(editable ? this : null);
        periodSpinner.setOnFocusChangeListener(editable ? this : null);
        findViewById(R.id.btnPosizione).setOnFocusChangeListener(editable ? this : null);
        kmEdit.setOnFocusChangeListener(editable ? this : null);
        priceEdit.setOnFocusChangeListener(editable ? this : null);
        purchasePriceEdit.setOnFocusChangeListener(editable ? this : null);
        mintEdit.setOnFocusChangeListener(editable ? this : null);
        varietyEdit.setOnFocusChangeListener(editable ? this : null);
        templateIdEdit.setOnFocusChangeListener(editable ? this : null);
        mapButton.setOnFocusChangeListener(editable ? this : null);
        gradeEdit.setOnFocusChangeListener(editable ? this : null);
        copiesEdit.setOnFocusChangeListener(editable ? this : null);
        mintageEdit.setOnFocusChangeListener(editable ? this : null);
        notesEdit.setOnFocusChangeListener(editable ? this : null);
        findViewById(R.id.btnSaveMoneta).setOnFocusChangeListener(editable ? this : null);
        ((ImageButton) findViewById(R.id.btnToolTip))
                .setImageResource(editable ? R.drawable.ics_tool_tooltip_on : R.drawable.ics_tool_tooltip_off);
        // Position and date react to clicks rather than focus, so only their click listener is
        // toggled.
        positionEdit.setOnClickListener(editable ? this : null);
        dateEdit.setOnClickListener(editable ? this : null);

        weightEdit.setOnFocusChangeListener(editable ? this : null);
        diameterEdit.setOnFocusChangeListener(editable ? this : null);

        // Clearing these click listeners leaves the four coded stamp fields inert in read-only
        // mode, while their picker buttons keep the listener set in initViews.
        typeEdit.setOnClickListener(editable ? this : null);
        borderEdit.setOnClickListener(editable ? this : null);
        watermarkEdit.setOnClickListener(editable ? this : null);
        printTypeEdit.setOnClickListener(editable ? this : null);
    }

	/**
	 * Engine stuff
	 */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// initLayout has to run first, because every findViewById below relies on the layout it
		// installs.
		initLayout(savedInstanceState, R.string.help_insert, R.layout.maschera_inserimento, true);

        bodyScroll = findViewById(R.id.layInsertBody);
        // The body container is emptied and refilled with the full insert fragment, so the field
        // ids looked up afterwards come from that fragment.
        bodyScroll.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        TableLayout layInsert = (TableLayout) inflater.inflate(it.dv.pocket.stamps.engine.R.layout.fragment_insert_full, null);
        bodyScroll.addView(layInsert);

        screenWidth = AppUtils.screenWidth;
        screenHeight = AppUtils.screenHeight;
        
		//Gallerie nazioni/monete
		coinGallery = findViewById(R.id.galleryMonete);
		// Both galleries route item clicks and long clicks to this screen, which must therefore
		// implement both listener interfaces.
		coinGallery.setOnItemClickListener(this);
        coinGallery.setLongClickable(true);
        coinGallery.setOnItemLongClickListener(this);
        
        countryGallery = findViewById(R.id.galleryNazioni);
        countryGallery.setOnItemClickListener(this);
        countryGallery.setLongClickable(true);
        countryGallery.setOnItemLongClickListener(this);

        //Label informative
		countryInfoLabel = findViewById(R.id.lblInfoNaz);

		//Campi di testo
		valueEdit = findViewById(R.id.txtValore);
		valueEdit.addTextChangedListener(this);
		yearEdit = findViewById(R.id.txtAnno);
		kmEdit = findViewById(R.id.txtKm);
		kmEdit.addTextChangedListener(this);
		priceEdit = findViewById(R.id.txtPrezzo);
		priceEdit.addTextChangedListener(this);
        purchasePriceEdit = findViewById(R.id.txtPrezzoAcquisto);
        purchasePriceEdit.addTextChangedListener(this);
		notesEdit = findViewById(R.id.txtNote);
        notesEdit.setSingleLine(false);
        notesEdit.addTextChangedListener(this);
        // The notes field is multi-line, and a dedicated touch listener handles its touches.
        notesEdit.setOnTouchListener(new NotesTouchListener(this));
		positionEdit = findViewById(R.id.txtPosizione);
		mintEdit = findViewById(R.id.txtZecca);
		mintEdit.addTextChangedListener(this);
        mapButton = findViewById(R.id.txtMapCode);
        mapButton.setOnClickListener(this);
        gradeEdit = findViewById(R.id.txtValutazione);
		gradeEdit.addTextChangedListener(this);
		varietyEdit = findViewById(R.id.txtVariante);
		varietyEdit.addTextChangedListener(this);		
		templateIdEdit = findViewById(R.id.txtIdForTemplate);
		templateIdEdit.addTextChangedListener(this);
        copiesEdit = findViewById(R.id.txtCopie);
        copiesEdit.addTextChangedListener(this);
        mintageEdit = findViewById(R.id.txtMintage);
        mintageEdit.addTextChangedListener(this);
        // The mintage field has two watchers: the screen itself and a DigitGroupingWatcher.
        mintageEdit.addTextChangedListener(new DigitGroupingWatcher(mintageEdit));

        //Costruzione campi dinamici da configurazione
        LinearLayout customLayout;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The array is sized by FieldSettings.extraColumnCount, but the loop runs over getExtraAttributes().
        // The count must be at least the number of attributes.
        customEdits = new MyEditText[FieldSettings.extraColumnCount];
        Attribute[] attributes = FieldSettings.getExtraAttributes();
        for (int i = 0; i < attributes.length; i++ ) {
        	// Each extra attribute gets its own inflated row; attachToRoot is false, so the row is
        	// added explicitly with addView after its label is set.
        	customLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_custom_for_insert, layInsert, false);

            customEdits[i] = customLayout.findViewById(R.id.txtCustomEdit);
            customEdits[i].addTextChangedListener(this);
            MyLabel lbl = customLayout.findViewById(R.id.lblCustomEdit);
            lbl.setText(attributes[i].name);
            layInsert.addView(customLayout);
            // A hidden attribute still gets a row and an entry in customEdits; its row is only
            // marked GONE, so index i keeps matching attribute i.
            customLayout.setVisibility(attributes[i].visible > 0 ? View.VISIBLE : View.GONE);
        }
        
        //Date picker e bottoni
        dateEdit = findViewById(R.id.txtDataIns);
        dateEdit.setDateListener(this);
        openCountryButton = findViewById(R.id.btnOpenNaz);
        openCountryButton.setOnClickListener(this);
		newCountryButton = findViewById(R.id.btnNewNazione);
		newCountryButton.setOnClickListener(this);
		countryListButton = findViewById(R.id.btnCountryList);
		countryListButton.setOnClickListener(this);
        findViewById(R.id.btnNewMoneta).setOnClickListener(this);
        findViewById(R.id.btnNewByWeb).setOnClickListener(this);
		saveCoinButton = findViewById(R.id.btnSaveMoneta);
		saveCoinButton.setOnClickListener(this);
        findViewById(R.id.btnCopyMoneta).setOnClickListener(this);
        findViewById(R.id.btnSearchMoneta).setOnClickListener(this);
		findViewById(R.id.btnDown).setOnClickListener(this);
		findViewById(R.id.btnFilterMoneta).setOnClickListener(this);
		findViewById(R.id.btnToolTip).setOnClickListener(this);
		findViewById(R.id.btnMenuCoin).setOnClickListener(this);
		findViewById(R.id.btnMenuNazione).setOnClickListener(this);
        findViewById(R.id.btnFoto).setOnClickListener(this);
        findViewById(R.id.btnPosizione).setOnClickListener(this);
        findViewById(R.id.btnKm).setOnClickListener(this);
        findViewById(R.id.btnDlgAnno).setOnClickListener(this);
        findViewById(R.id.btnZecca).setOnClickListener(this);
        findViewById(R.id.btnNote).setOnClickListener(this);
        setButton = findViewById(R.id.btnSet);
        setButton.setOnClickListener(this);
        groupButton = findViewById(R.id.btnGroup);
        groupButton.setOnClickListener(this);

        //caricamento spinner
        currencySpinner = findViewById(R.id.cboValuta);
        currencySpinner.setOnItemSelectedListener(this);
        currencySpinner.setOnTouchListener(this);
        gradeSpinner = findViewById(R.id.cboGrado);
        gradeSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnTouchListener(this);
        // The second ChoiceSpinnerAdapter argument picks which list in
        // CoinDetailRenderer.choiceListIds feeds the spinner: 0 for grade, 1 for rarity, 2 for
        // type.
        gradeSpinner.setAdapter(new ChoiceSpinnerAdapter(this, 0, CoinDetailRenderer.choiceListIds, false));
        periodSpinner = findViewById(R.id.cboPeriodo);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnTouchListener(this);
        raritySpinner = findViewById(R.id.cboRarita);
        raritySpinner.setOnItemSelectedListener(this);
        raritySpinner.setOnTouchListener(this);
        raritySpinner.setAdapter(new ChoiceSpinnerAdapter(this, 1, CoinDetailRenderer.choiceListIds, false));
        typeSpinner = findViewById(R.id.cboType);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnTouchListener(this);
        typeSpinner.setAdapter(new ChoiceSpinnerAdapter(this, 2, CoinDetailRenderer.choiceListIds, false));

        anomalousCheck = findViewById(R.id.chkAnomala);
        anomalousCheck.setOnClickListener(this);
        fcCheck = findViewById(R.id.chkFC);
        fcCheck.setOnClickListener(this);
        authenticCheck = findViewById(R.id.chkAutentica);
        authenticCheck.setOnClickListener(this);

        //campi specifici dei francobolli
        initViews();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // setEditable reaches weightEdit, diameterEdit and the four stamp fields, which initViews
        // assigns just above, so this call must stay after initViews. The form starts editable
        // only when no collection is configured yet.
        setEditable(AppContext.config.collections.size() == 0 );

        // Posting to the button's queue defers ScreenActionRunnable until the view has been laid
        // out, after onCreate returns.
        newCountryButton.post(new ScreenActionRunnable(this));
        
        // The receiver is registered for both screen-on and screen-off broadcasts.
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filtro.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filtro);

        // The result launcher is created during onCreate, and yearEdit gets the same instance so
        // it can start screens whose results reach ResultDispatcher.
        resultLauncher = registerForResult(new ActivityResultContracts.StartActivityForResult(), new ResultDispatcher(this));
        yearEdit.launcher = resultLauncher;
	}

    @Override
    public void loadCoin(Coin source) {
        // Each index of flags enables copying one field from source; a value above zero means
        // copy. Indices 0 to 21 are all read, so the array needs at least 22 entries.
        int[] fields = CollectionSettings.copyFields.flags;

        if (fields[0] > 0) valueEdit.setText(source.value);
        if (fields[1] > 0) yearEdit.setText(source.getYear());
        if (fields[2] > 0) priceEdit.setText(String.valueOf(source.price));
        if (fields[14] > 0) {
            // Both spinner scans run from the last item down and stop at the first match, so when
            // several items match, the one with the highest position wins; with no match, the
            // selection is left as it was.
            for (int i = periodSpinner.getCount() - 1; i >= 0; i--) {
                // Same country: periods are matched by id. Another country: its period ids do not
                // apply here, so a period whose code equals the source currency is looked for
                // instead.
                if (source.country.code.equals(country.code)) {
                    if (((PeriodItem) periodSpinner.getItemAtPosition(i)).id == source.periodId) {
                        periodSpinner.setSelection(i);
                        break;
                    }
                } else {
                    if (((PeriodItem) periodSpinner.getItemAtPosition(i)).code.equals(source.currency)) {
                        periodSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        if (fields[3] > 0) {
            for (int i = currencySpinner.getCount() - 1; i >= 0; i--) {
                if (currencySpinner.getItemAtPosition(i).equals(source.currency)) {
                    currencySpinner.setSelection(i);
                    break;
                }
            }
        }
        if (fields[4] > 0) fcCheck.setChecked(source.fc);
        // Both values pass through convertLength and numberFormat, as refreshFromCoin does, so a
        // copied value shows in the same unit and format as a loaded one.
        if (fields[5] > 0) weightEdit.setText(AppUtils.formatNumber(AppUtils.numberFormat, AppUtils.convertLength(source.weight)));
        if (fields[6] > 0) diameterEdit.setText(AppUtils.formatNumber(AppUtils.numberFormat, AppUtils.convertLength(source.diameter)));
        if (fields[7] > 0) {
            watermarkCode = source.watermark;
            watermarkEdit.setText(ColnectCache.lookupName(watermarkCode, CachedList.watermarkList));
        }
        if (fields[8] > 0) {
            borderCode = source.border;
            borderEdit.setText(ColnectCache.lookupName(borderCode, CachedList.borderList));
        }
        if (fields[9] > 0) {
            // A new list replaces colors instead of being merged, so after copying, the current
            // colours are exactly the source's.
            colors = new ArrayList<>();
            for (StampItem color : source.getStamps()) {
                colors.add(color.name);
            }
        }
        if (fields[10] > 0) collectionCode = source.collectionCode;
        if (fields[11] > 0) kmEdit.setText(source.km);
        if (fields[12] > 0) {
            typeCode = source.type;
            typeEdit.setText(ColnectCache.lookupName(typeCode, CachedList.typologyList));
        }
        if (fields[13] > 0) {
            printTypeCode = source.printType;
            printTypeEdit.setText(ColnectCache.lookupName(printTypeCode, CachedList.printTypeList));
        }
        if (fields[15] > 0) mintEdit.setText(source.mint);
        if (fields[16] > 0) raritySpinner.setSelection(source.rarity);
        if (fields[17] > 0) mintageEdit.setText(DigitGroupingWatcher.format(String.valueOf(source.mintage)));
        // The book of the place (its coordinates left to pick) is copied only when the current
        // position text contains the character '0'.
        if (fields[18] > 0 && AppUtils.getText(positionEdit).indexOf('0') != -1) {
            positionEdit.setText(PositionFormatter.format(source.posLevel1, 0, 0, 0));
        }
        if (fields[19] > 0) {//send to set
            // Card membership is copied by going through every card in the configuration.
            Iterator<CardItem> sets = AppContext.config.cards.iterator();
            CardItem set;
            while (sets.hasNext()) {
                set = sets.next();
                // coin.id is removed first and added back only where source.id is present, so
                // membership held before the copy does not survive unless the source shares it.
                set.coinIds.remove(coin.id);
                if (set.coinIds.contains(source.id)) {
                    set.coinIds.add(coin.id);
                }
            }
        }
        if (fields[20] > 0) {
            bookmarkId = source.bookmarkId;
        }
        if (fields[21] > 0) {
            typeSpinner.setSelection(source.typeIndex);
        }
    }

	/**
	 * Business stuff
	 */
    @Override
    public void restoreDetails(Bundle savedInstanceState, Coin result) {
        // Only on re-creation with a restored coin is the type code reloaded and its name shown
        // again.
        if (savedInstanceState != null && result != null ) {
            typeCode = result.type;
            typeEdit.setText(ColnectCache.lookupName(typeCode, CachedList.typologyList));
        }

        // The stamp pickers are enabled exactly when the read-only setting (CHECKREADONLY) is off.
        boolean editAllowed = !CollectionSettings.isReadOnly();
        AppUtils.setEnabled((ImageButton) findViewById(it.dv.pocket.stamps.engine.R.id.btnColori), editAllowed);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnTipologia).setEnabled(editAllowed);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnFiligrana).setEnabled(editAllowed);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnBordo).setEnabled(editAllowed);
        findViewById(it.dv.pocket.stamps.engine.R.id.btnTipoStampa).setEnabled(editAllowed);
    }

	@Override
	public void readFieldsIntoCoin() {
        // The coin is marked clean before its stamp fields are overwritten from the form.
        coin.dirty = false;

		try {
			// Any text Double.parseDouble rejects, including an empty field, stores 0.
			// toStoredValue is the counterpart of the convertLength used when filling the
			// field.
			coin.weight = AppUtils.toStoredValue(Double.parseDouble(AppUtils.getText(weightEdit)));
		} catch (Exception e) {
			coin.weight = 0d;
		}
		try {
			coin.diameter = AppUtils.toStoredValue(Double.parseDouble(AppUtils.getText(diameterEdit)));
		} catch (Exception e) {
			coin.diameter = 0d;
		}
        // The four codes are taken from the fields kept in sync by the pickers and loaders, not
        // from the display text.
        coin.border = borderCode;
		// Copies is reset here; InsertCoinDetails.saveFormState then stores the copies field.
		coin.copies = 0;
		coin.type = typeCode;
        coin.printType = printTypeCode;
        coin.watermark = watermarkCode;
        // The stamp list is emptied and refilled from colors, each entry with a value of 0; with
        // an empty colors list the coin ends with no stamps.
        coin.getStamps().clear();
		for (String color : colors) {
			coin.getStamps().add(new StampItem(color, 0D));
		}
	}

    /**
     * Default codes come from CachedList. Default colour ids are turned into names through
     * LabelResolver and appended to the stamps already on the coin, without clearing them first.
     */
    @Override
    public void setDefaultsOnCoin() {
        coin.border = CachedList.defaultBordo;
        coin.watermark = CachedList.defaultWatermark;
        coin.type = CachedList.defaultTipologia;
        coin.printType = CachedList.defaultPrintType;
        List<StampItem> colors = coin.getStamps();
        int[] ids = CachedList.defaultColours;
        // A null defaultColours array adds no colours.
        if (ids != null ) {
            for (int color : ids) {
                colors.add(new StampItem(LabelResolver.resolve("", color), 0D));
            }
        }
    }

	@Override
	public void refreshFromCoin() {
		String uom = CollectionSettings.get("UNITAMISURA");
		// Only the exact string "1" selects centimetre labels; any other value, null included,
		// shows millimetres.
		boolean cm = "1".equals(uom);
		((MyLabel)findViewById(it.dv.pocket.stamps.engine.R.id.lblUoM1)).setText(cm ? it.dv.pocket.stamps.engine.R.string.uom_cm : it.dv.pocket.stamps.engine.R.string.uom_mm);
		((MyLabel)findViewById(it.dv.pocket.stamps.engine.R.id.lblUoM2)).setText(cm ? it.dv.pocket.stamps.engine.R.string.uom_cm : it.dv.pocket.stamps.engine.R.string.uom_mm);
		
		// Both stored values go through convertLength before formatting, the inverse of the
		// toStoredValue step in readFieldsIntoCoin.
		weightEdit.setText(AppUtils.formatNumber(AppUtils.numberFormat, AppUtils.convertLength(coin.weight)));
		diameterEdit.setText(AppUtils.formatNumber(AppUtils.numberFormat, AppUtils.convertLength(coin.diameter)));
		typeCode = coin.type;
		typeEdit.setText(ColnectCache.lookupName(typeCode, CachedList.typologyList));
		borderCode = coin.border;
		borderEdit.setText(ColnectCache.lookupName(borderCode, CachedList.borderList));
		watermarkCode = coin.watermark;
		watermarkEdit.setText(ColnectCache.lookupName(watermarkCode, CachedList.watermarkList));
		printTypeCode = coin.printType;
        printTypeEdit.setText(ColnectCache.lookupName(printTypeCode, CachedList.printTypeList));
		// colors is rebuilt from the coin's stamp names, so later edits to it leave
		// coin.getStamps() untouched until readFieldsIntoCoin copies them back.
		colors = new ArrayList<>();
		for (StampItem color : coin.getStamps()) {
			colors.add(color.name);
		}
	}	

	/**
	 * Looks up and wires the stamp-specific views and picker buttons. It must run during onCreate,
	 * before setEditable, and it also creates dialogLauncher, which the picker and catalogue
	 * clicks depend on.
	 */
	public void initViews() {
		typeEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtTipologia);
		borderEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtBordo);			
		watermarkEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtFiligrana);			
		printTypeEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtTipoStampa);			
		weightEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtPeso);
		weightEdit.addTextChangedListener(this);
		diameterEdit = findViewById(it.dv.pocket.stamps.engine.R.id.txtDiametro);
		diameterEdit.addTextChangedListener(this);
		findViewById(it.dv.pocket.stamps.engine.R.id.btnTipologia).setOnClickListener(this);
		findViewById(it.dv.pocket.stamps.engine.R.id.btnFiligrana).setOnClickListener(this);
		findViewById(it.dv.pocket.stamps.engine.R.id.btnTipoStampa).setOnClickListener(this);
		findViewById(it.dv.pocket.stamps.engine.R.id.btnBordo).setOnClickListener(this);
		findViewById(it.dv.pocket.stamps.engine.R.id.btnColori).setOnClickListener(this);        

		// Results of the picker and catalogue screens started with dialogLauncher go to
		// ActivityResultHandler rather than to ResultDispatcher.
		dialogLauncher = registerForResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == it.dv.pocket.stamps.engine.R.id.btnKm) {
            // An empty year stops the catalogue from opening: the error is shown on the year field
            // and nothing is launched.
            if (AppUtils.getText(yearEdit).length() == 0) {
                DialogUtils.showFieldError(this, findViewById(it.dv.pocket.stamps.engine.R.id.txtAnno), getString(it.dv.pocket.stamps.engine.R.string.alert_empty_year));
                return;
            }

            Bundle params = new Bundle();

			// The Bundle carries the current country and bookmark, plus the year, km, four codes
			// and colours with an old_ prefix; "tutorial" is set from editable.
			params.putSerializable("nazione", country);

            params.putString("bookmarkForCoin", bookmarkId);

			params.putString("old_anno", AppUtils.getText(yearEdit));
			params.putString("old_km", AppUtils.getText(kmEdit));
			params.putInt("old_tipologia", typeCode);
			params.putInt("old_bordo", borderCode);
			params.putInt("old_filigrana", watermarkCode);
			params.putInt("old_tipoStampa", printTypeCode);
			params.putSerializable("old_colori", colors);
            params.putBoolean("tutorial", editable);
            params.putBoolean("for_wantedlist", false);

			// Request code 103 is used for the catalogue screen, started through dialogLauncher.
			ActivityLauncher.start(AppContext.catalogMask, params, this, dialogLauncher, 103);

		} else if (v.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia || 
				v.getId() == it.dv.pocket.stamps.engine.R.id.btnBordo || 
				v.getId() == it.dv.pocket.stamps.engine.R.id.btnTipoStampa || 
				v.getId() == it.dv.pocket.stamps.engine.R.id.btnFiligrana ||
				v.getId() == it.dv.pocket.stamps.engine.R.id.btnColori){
			
			// Without a current coin there is no country to build the temporary coin from, so the
			// click is ignored.
			if (coin == null) return;
			
			Bundle params = new Bundle();
			// A throwaway coin for the same country carries the on-screen codes and colours to the
			// picker, so the real coin is not touched until the result is handled.
			Coin tmp = new Coin(coin.country);
			tmp.border = borderCode;
			tmp.watermark = watermarkCode;
			tmp.type = typeCode;
            tmp.printType = printTypeCode;
            // The stamps are cleared before the colours are added, so tmp holds exactly the names
            // in colors, in order.
            tmp.getStamps().clear();
			params.putSerializable("moneta", tmp);
			// The picker's mode is chosen from the button: type 4, border 1, print type 3,
			// watermark 2, and any other button, here only the colours button, 5.
			params.putInt("tipo", 
					v.getId() == it.dv.pocket.stamps.engine.R.id.btnTipologia ? 4 : 
					v.getId() == it.dv.pocket.stamps.engine.R.id.btnBordo ? 1 : 
					v.getId() == it.dv.pocket.stamps.engine.R.id.btnTipoStampa ? 3 : 
					v.getId() == it.dv.pocket.stamps.engine.R.id.btnFiligrana ? 2 : 
					5);
			for (String color : colors) {
				tmp.getStamps().add(new StampItem(color, 0D));
			}
			// Every picker button opens the same screen with request code 104; only "tipo" tells
			// them apart.
			ActivityLauncher.start(MascheraDialogTipologica.class, params, this, dialogLauncher, 104);
			
		} else {
			// Every other view, including buttons wired in onCreate, is handled by the inherited
			// onClick.
			super.onClick(v);
		}
	}

	/**
	 * GUI stuff
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Selections are handled entirely by the inherited handler.
		super.onItemSelected(parent, view, pos, id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// performClick runs first for every view that uses this touch listener, such as the
		// spinners, so their click handling and accessibility events still fire. The inherited
		// onTouch then decides whether the event is consumed.
		v.performClick();
		return super.onTouch(v, event);
	}
}
