/*
 * Sets up a screen that applies the same changes to many stamp records at once. It reuses the full
 * insert form, kept hidden, as a source of input controls, and adds stamp-specific fields for
 * typology, edge, watermark, print type, colors, weight and diameter. onCreate makes this activity
 * the listener for the controls, builds one edit per extra attribute, calls initDetailFields, then
 * loads any record list passed by the launching intent into the table. The lookup buttons send a
 * temporary Coin carrying the current ids and colors to MascheraDialogTipologica; those ids and
 * colorList are the state shared with clearFields and applyFormToCoin.
 */
package it.dv.pocket.stamps.engine.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import it.dv.pocket.stamps.engine.R;

import java.util.ArrayList;

import app.result.ActivityResultHandler;
import app.dispatch.ResultDispatcher;

import app.actions.AppUtils;
import app.actions.CoinDetailRenderer;
import app.actions.FieldSettings;
import app.actions.CollectionSettings;
import app.actions.ChoiceSpinnerAdapter;

import tasks.MascheraAzioniMassive;

import app.stream.ActivityLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import listeners.NotesTouchListener;

import app.model.Attribute;
import app.model.Coin;

import items.CoinCollection;
import app.items.StampItem;

public class MascheraUpdateMassivi extends MascheraAzioniMassive {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Detail-field controls below are bound in initDetailFields, so they stay null until onCreate
     * has called it.
     */
    public EditText diameterText;
    public EditText typologyText;
    public EditText edgeText;
    public EditText watermarkText;
    public EditText printTypeText;
    /**
     * Colors chosen for the update; created in initDetailFields, which must run before clearFields
     * or applyFormToCoin touch it.
     */
    public ArrayList<String> colorList;
    public EditText weightText;
    /**
     * Each id uses 0 for "nothing chosen"; applyFormToCoin skips a field whose id is still 0.
     */
    public int typologyId = 0;
    public int edgeId = 0;
    public int watermarkId = 0;
    public int printTypeId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){

        LayoutInflater inflater;
        LinearLayout view;
        Attribute[] attributes;

        initLayout(savedInstanceState, it.dv.pocket.engine.R.string.help_massive_updates,
                it.dv.pocket.engine.R.layout.maschera_update_massivi, false);

        // Update and delete buttons are kept in fields so their enabled state can be changed
        // later; both start disabled further down.
        updateButton = (MyButton) this.findViewById(it.dv.pocket.engine.R.id.btnAggiorna);

        updateButton.setOnClickListener(this);

        this.findViewById(it.dv.pocket.engine.R.id.btnFiltra).setOnClickListener(this);
        this.findViewById(it.dv.pocket.engine.R.id.btnClose).setOnClickListener(this);
        this.findViewById(it.dv.pocket.engine.R.id.btnClear).setOnClickListener(this);
        deleteButton = (MyButton) this.findViewById(it.dv.pocket.engine.R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        //carica la tabella con intestazione
        table = (TableFixHeaders) this.findViewById(it.dv.pocket.engine.R.id.stTabella);

        /* CARICA LA MASCHERA PER L'AGGIUNTA DI MONETE PER POI NASCONDERLA SOLO PER POTER RECUPERARE I
         * CONTROLLI GRAFICI */
        insertBody = (ScrollView) this.findViewById(it.dv.pocket.engine.R.id.layInsertBody);

        // Emptied first so the scroll view holds exactly one inflated insert form.
        insertBody.removeAllViews();
        // Inflated with a null parent, so the root's own layout_ attributes are not applied; the
        // form is only a container for the controls looked up below.
        TableLayout insertForm = (TableLayout) getLayoutInflater().inflate(
                it.dv.pocket.stamps.engine.R.layout.fragment_insert_full, null);
        insertBody.addView(insertForm);

        // disabilita tutto quanto non è necessario
        this.findViewById(it.dv.pocket.engine.R.id.galleryMonete).setVisibility(View.GONE);
        // The gallery, tool buttons and position controls belong to single-record insertion and
        // have no role in a bulk update.
        this.findViewById(it.dv.pocket.engine.R.id.inserttoolbuttons).setVisibility(View.GONE);
        this.findViewById(it.dv.pocket.engine.R.id.txtPosizione).setVisibility(View.INVISIBLE);
        this.findViewById(it.dv.pocket.engine.R.id.btnPosizione).setVisibility(View.INVISIBLE);
        // The whole insert body is hidden, but its controls stay in the hierarchy, so findViewById
        // still finds them.
        insertBody.setVisibility(View.GONE);

        periodSpinner = (MySpinner) this.findViewById(it.dv.pocket.engine.R.id.cboPeriodo);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setOnTouchListener(this);

        currencySpinner = (MySpinner) this.findViewById(it.dv.pocket.engine.R.id.cboValuta);
        currencySpinner.setOnItemSelectedListener(this);
        currencySpinner.setOnTouchListener(this);

        gradeSpinner = (MySpinner) this.findViewById(it.dv.pocket.engine.R.id.cboGrado);
        gradeSpinner.setOnItemSelectedListener(this);
        gradeSpinner.setOnTouchListener(this);
        // Grade, rarity and type spinners share one adapter class and differ only in the index
        // passed into CoinDetailRenderer.choiceListIds: 0, 1 and 2 respectively.
        gradeSpinner.setAdapter( new ChoiceSpinnerAdapter(this, 0, CoinDetailRenderer.choiceListIds, false) );

        raritySpinner = (MySpinner) this.findViewById(it.dv.pocket.engine.R.id.cboRarita);
        raritySpinner.setOnItemSelectedListener(this);
        raritySpinner.setOnTouchListener(this);
        raritySpinner.setAdapter(new ChoiceSpinnerAdapter(this, 1, CoinDetailRenderer.choiceListIds, false));

        typeSpinner = (MySpinner) this.findViewById(it.dv.pocket.engine.R.id.cboType);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnTouchListener(this);
        typeSpinner.setAdapter(new ChoiceSpinnerAdapter(this, 2, CoinDetailRenderer.choiceListIds, false));

        valueText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtValore);
        valueText.addTextChangedListener(this);

        yearText = (MyYearEditText) this.findViewById(it.dv.pocket.engine.R.id.txtAnno);

        kmText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtKm);
        kmText.addTextChangedListener(this);

        priceText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtPrezzo);
        priceText.addTextChangedListener(this);

        purchasePriceText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtPrezzoAcquisto);
        purchasePriceText.addTextChangedListener(this);

        notesText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtNote);
        // Lets the notes field wrap over several lines instead of one.
        notesText.setSingleLine(false);
        notesText.addTextChangedListener(this);

        // setto un listener per la gestione del touch sulle note
        notesText.setOnTouchListener( new NotesTouchListener(this) );

        mintText = (AutoCompleteTextView) this.findViewById(it.dv.pocket.engine.R.id.txtZecca);
        mintText.addTextChangedListener(this);

        valuationText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtValutazione);
        valuationText.addTextChangedListener(this);

        variantText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtVariante);
        variantText.addTextChangedListener(this);

        templateIdText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtIdForTemplate);
        templateIdText.addTextChangedListener(this);

        copiesText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtCopie);
        copiesText.addTextChangedListener(this);

        mintageText = (MyEditText) this.findViewById(it.dv.pocket.engine.R.id.txtMintage);
        mintageText.addTextChangedListener(this);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The array is sized by FieldSettings.extraColumnCount, but the loop fills it by position in
        // getExtraAttributes(), so the two must agree.
        customEdits = new MyEditText[FieldSettings.extraColumnCount];

        attributes = FieldSettings.getExtraAttributes();

        for (int i = 0; i < attributes.length; i++) {

            // Inflated against insertForm without attaching, so the row gets TableLayout layout
            // params; it is then added by hand at the end of the form.
            view = (LinearLayout) inflater.inflate(it.dv.pocket.engine.R.layout.fragment_custom_for_insert,
                    insertForm, false);
            customEdits[i] = (MyEditText) view.findViewById(it.dv.pocket.engine.R.id.txtCustomEdit);
            customEdits[i].addTextChangedListener(this);

            ((MyLabel) view.findViewById(it.dv.pocket.engine.R.id.lblCustomEdit)).setText(attributes[i].name);
            insertForm.addView(view);

            // Hidden attributes still get an edit and a row, so customEdits keeps one slot per
            // attribute in the same order.
            view.setVisibility((attributes[i].visible > 0) ? View.VISIBLE : View.GONE);
        }

        insertDateText = (MyDateEditText) this.findViewById(it.dv.pocket.engine.R.id.txtDataIns);
        // imposto il listener per la gestione del tap sul datepicker
        insertDateText.setDateListener(this);
        insertDateText.setOnClickListener(this);

        this.findViewById(it.dv.pocket.engine.R.id.btnDlgAnno).setOnClickListener(this);
        this.findViewById(it.dv.pocket.engine.R.id.btnNote).setOnClickListener(this);

        anomalousCheck = (MyCheckButton) this.findViewById(it.dv.pocket.engine.R.id.chkAnomala);
        anomalousCheck.setOnClickListener(this);

        fcCheck = (MyCheckButton) this.findViewById(it.dv.pocket.engine.R.id.chkFC);
        fcCheck.setOnClickListener(this);

        authenticCheck = (MyCheckButton) this.findViewById(it.dv.pocket.engine.R.id.chkAutentica);
        authenticCheck.setOnClickListener(this);

        // The map code is a text button, so it takes clicks rather than a text watcher.
        mapCodeButton = (MyTextButton) this.findViewById(it.dv.pocket.engine.R.id.txtMapCode);
        mapCodeButton.setOnClickListener(this);

        this.findViewById(it.dv.pocket.engine.R.id.btnSet).setOnClickListener(this);
        // inizializza gli elementi relativi alla tipologica
        initDetailFields();

        FieldSettings.getExtraAttributes();

        // imposta la soft keyboard, in modo che non si apra automaticamente
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AppUtils.setEnabled(updateButton, false);
        AppUtils.setEnabled(deleteButton, false);

        Bundle bundle = this.getIntent().getExtras();

        // controllo se ho ricevuto una lista di elementi da aggiornare
        if (bundle != null) {
            // The optional extra "listaMonete" is a serialized CoinCollection; only its coinData
            // list is kept as the records to update.
            CoinCollection coinList = (CoinCollection) bundle.getSerializable("listaMonete");
            if (coinList != null) {
                coins = coinList.coinData;
            } else
                coins = null;
        } else
            coins = null;

        // An empty list is turned into null, so later code sees one "nothing to update" state;
        // the table then waits for the Filter's result.
        if ((null != coins) && (coins.isEmpty()))
            coins = null;
        loadCoinList();

        // The year field gets this launcher, so its picker's result comes back through
        // ActivityResultHandler.
        yearLauncher = this.registerForResult(new StartActivityForResult(), new ActivityResultHandler(this));
        yearText.launcher = yearLauncher;
    }

    //pulisce i campi
    @Override
    public void clearFields(){
        // Empties every detail field and resets every id to 0, which makes applyFormToCoin leave
        // those attributes of each record unchanged.
        typologyText.setText("");
        typologyId = 0;
        edgeText.setText("");
        edgeId = 0;
        weightText.setText("");
        diameterText.setText("");
        watermarkText.setText("");
        watermarkId = 0;
        printTypeText.setText("");
        printTypeId = 0;
        colorList.clear();
    }

    //applica i dati alla moneta
    @Override
    public void applyFormToCoin(Coin moneta) {

        // An empty color list leaves the record's stamp items as they are; a non-empty one
        // replaces the whole list, e.g. colors [red, blue] give two StampItems, each with 0.0 as
        // its second value.
        if (!colorList.isEmpty()) {
            moneta.stampItems = new  ArrayList<StampItem>();
            for (String color : colorList) {
                StampItem colorItem = new StampItem(color, 0.0);
                moneta.getStampItems().add(colorItem);
            }
        }
        ///////////////// tassonomica/////////
        if (typologyId != 0)
            moneta.type = typologyId;
        // An empty weight leaves the record's weight alone. Text that Double.parseDouble rejects,
        // such as "12,5" with a comma, stores 0 instead; "12.5" is parsed and passed through
        // AppUtils.roundValue.
        if (AppUtils.getText(weightText).length() > 0) {
            try {
                moneta.weight = AppUtils.roundValue(Double.parseDouble(AppUtils.getText(weightText)));
            } catch (Exception e) {
                moneta.weight = 0;
            }
        }
        // Same rule as weight: empty keeps the old diameter, unparseable text sets it to 0.
        if (AppUtils.getText(diameterText).length() > 0) {
            try {
                moneta.diameter = AppUtils.roundValue(Double.parseDouble(AppUtils.getText(diameterText)));
            } catch (Exception e) {
                moneta.diameter = 0;
            }
        }
        // Edge, watermark and print type are overwritten only when a choice was made, so a 0 id
        // never erases existing data.
        if (edgeId != 0)
            moneta.border = edgeId;
        if (watermarkId != 0)
            moneta.watermark = watermarkId;
        if (printTypeId != 0)
            moneta.printType = printTypeId;
    }

    //inizializza gli elementi della tipologica
    public void initDetailFields() {
        // Typology, edge, watermark and print type are read-only text targets filled from the
        // dialog's result. Weight and diameter are typed, so only those two get a text watcher.
        typologyText = (EditText) this.findViewById(R.id.txtTipologia);
        edgeText = (EditText) this.findViewById(R.id.txtBordo);
        weightText = (EditText) this.findViewById(R.id.txtPeso);
        weightText.addTextChangedListener(this);
        diameterText = (EditText) this.findViewById(R.id.txtDiametro);
        diameterText.addTextChangedListener(this);
        watermarkText = (EditText) this.findViewById(R.id.txtFiligrana);
        printTypeText = (EditText) this.findViewById(R.id.txtTipoStampa);

        this.findViewById(R.id.btnTipologia).setOnClickListener(this);
        this.findViewById(R.id.btnFiligrana).setOnClickListener(this);
        this.findViewById(R.id.btnTipoStampa).setOnClickListener(this);
        this.findViewById(R.id.btnBordo).setOnClickListener(this);
        this.findViewById(R.id.btnColori).setOnClickListener(this);

        colorList = new ArrayList<String>();

        // Only the exact setting "1" selects centimetres; a missing value or any other text falls
        // back to millimetres, since "1".equals(null) is false.
        String uom = CollectionSettings.get( "UNITAMISURA" );
        boolean cm = "1".equals(uom);

        ((MyLabel) this.findViewById(R.id.lblUoM1)).setText( cm ? it.dv.pocket.stamps.engine.R.string.uom_cm
                : it.dv.pocket.stamps.engine.R.string.uom_mm );
        ((MyLabel) this.findViewById(R.id.lblUoM2)).setText( cm ? it.dv.pocket.stamps.engine.R.string.uom_cm
                : it.dv.pocket.stamps.engine.R.string.uom_mm );

        // Results from MascheraDialogTipologica come back through this launcher to
        // ResultDispatcher.
        typologyLauncher = this.registerForResult(new StartActivityForResult(),
                new ResultDispatcher(this));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        // The five detail buttons open the same dialog; every other view goes to the parent's
        // click handling.
        if (v.getId() == R.id.btnTipologia || v.getId() == R.id.btnBordo || v.getId() == R.id.btnTipoStampa
                || v.getId() == R.id.btnFiligrana || v.getId() == R.id.btnColori) {
            //creo una moneta temporanea
            Coin moneta = new Coin(null);
            // The temporary record carries the current selections so the dialog receives the state
            // being edited.
            moneta.border = edgeId;
            moneta.watermark = watermarkId;
            moneta.type = typologyId;
            moneta.printType = printTypeId;

            //aggiungo i colori
            moneta.getStampItems().clear();
            for (String color : colorList) {
                StampItem colorItem = new StampItem(color, 0.0);
                moneta.getStampItems().add(colorItem);
            }

            bundle.putSerializable("moneta", moneta);

            // Maps the button to the dialog's mode: typology 4, edge 1, print type 3, watermark 2,
            // and the colors button falls through to 5.
            int tipo = (v.getId() == R.id.btnTipologia ? 4 :
                        (v.getId() == R.id.btnBordo ? 1 :
                        (v.getId() == R.id.btnTipoStampa ? 3 :
                        (v.getId() == R.id.btnFiligrana ? 2 : 5))));

            bundle.putInt("tipo", tipo);
            // 104 is the request code given to the launch alongside the bundle with "moneta" and
            // "tipo".
            ActivityLauncher.start(MascheraDialogTipologica.class, bundle, this, typologyLauncher, 104);

        } else {
            super.onClick(v);
        }
    }

    // gestisce la selezione di un item dalle listbox
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Kept only to delegate; spinner selections are handled entirely by the parent.
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // performClick keeps click and accessibility handling in step with the raw touch: once, as
        // the finger lifts, not for every event of the tap.
        if (event.getAction() == MotionEvent.ACTION_UP)
            v.performClick();
        // The parent still sees every touch event, not only the lift.
        super.onTouch(v, event);
        // Returning false leaves the event unconsumed, so the view's own handling, such as a
        // spinner opening, still happens.
        return false;
    }
}
