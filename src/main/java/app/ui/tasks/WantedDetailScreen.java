package app.ui.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.actions.AppUtils;
import app.actions.GridSpinnerAdapter;
import app.dispatch.ArgumentDispatchRunnable;
import app.model.Coin;
import app.model.Coin2;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import app.stream.ActivityLauncher;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import model.PeriodItem;
import results.ScreenHandle;

/**
 * Base of the screens that edit one wanted item and send it back to their caller as
 * "WANTED_FOR_DETAIL" (with its picture as "WANTED_PICTURE"). The subclass builds the form and adds
 * its fields through the hooks.
 */
public abstract class WantedDetailScreen extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {

    public MySpinner nationSpinner, periodSpinner;
    public EditText valueEdit, kmEdit, price1Edit, price2Edit, price3Edit, mintageEdit, idTemplateEdit, notesEdit;
    public MyYearEditText yearEdit;
    public TextView dateEdit, positionEdit;
    public AutoCompleteTextView mintAutoComplete;
    public ImageView setButton, groupButton;
    public View okButton;
    /** The picture of the item: restored, loaded by DeferredAction kind 1, sent back on save. */
    public byte[] photoBytes;
    /** The insert date (AppUtils.dateFormat), the id of the item (0 for a new one) and its kept place (-1 none). */
    public String dataIns;
    public long coinId;
    public int posTmp;
    public ScreenHandle<Intent> dialogLauncher;
    /** Tutorial mode: the selectors explain themselves. */
    public boolean tutorial;

    public abstract void saveState(Bundle bundle);

    public abstract void setSelectorsEnabled(boolean enabled);

    /** Puts the fields the catalogue dialog starts from into its extras. */
    public abstract void saveFields(Bundle bundle);

    /** Copies the fields of the subclass into the item being saved. */
    public abstract void fillCoin(Coin coin);

    /** Copies the fields of the subclass from coin, each where its flag in refs is positive. */
    public abstract void applyCoinIndexes(Coin coin, int[] refs);

    public void setTutorialMode(boolean tutorial) {
        this.tutorial = tutorial;
        setSelectorsEnabled(tutorial);
    }

    /** Save is offered once there is something to save. */
    public void applyButtonState(View button, boolean enabled) {
        AppUtils.setEnabled(button, enabled);
    }

    /** Opens the detail of a wanted item (moneta) for a result to the caller's handle (request 115). */
    public static void show(BaseActivity host, ScreenHandle<Intent> handle, boolean tutorial, Coin coin) {
        Bundle params = new Bundle();
        params.putBoolean("tutorial", tutorial);
        params.putSerializable("moneta", coin);
        ActivityLauncher.start(AppContext.wantedDetailMask, params, host, handle, 115);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("tutorial", tutorial);
        Nation nation = (Nation) nationSpinner.getSelectedItem();
        bundle.putString("nazione", nation == null ? null : nation.name);
        bundle.putString("valore", AppUtils.getText(valueEdit));
        bundle.putByteArray("foto", photoBytes);
        bundle.putString("anno", AppUtils.getText(yearEdit));
        bundle.putString("km", AppUtils.getText(kmEdit));
        bundle.putString("notes", AppUtils.getText(notesEdit));
        bundle.putString("posizione", AppUtils.getText(positionEdit));
        bundle.putString("prezzo1", AppUtils.getText(price1Edit));
        bundle.putString("prezzo2", AppUtils.getText(price2Edit));
        bundle.putString("prezzo3", AppUtils.getText(price3Edit));
        bundle.putInt("periodo", periodSpinner.getSelectedItemPosition());
        bundle.putString("zecca", AppUtils.getText(mintAutoComplete));
        bundle.putString("mintage", AppUtils.getText(mintageEdit));
        bundle.putString("idForTemplate", AppUtils.getText(idTemplateEdit));
        bundle.putString("dataIns", dataIns);
        bundle.putInt("id", (int) coinId);
        bundle.putInt("posTmp", posTmp);
        saveState(bundle);
    }

    /**
     * Sends the form back as the wanted item: an edited one keeps the fields the form does not show,
     * a new one (id 0) starts blank.
     */
    public void saveCoin() {
        Nation nation = (Nation) nationSpinner.getSelectedItem();
        Coin edited = (Coin) getIntent().getSerializableExtra("moneta");
        Coin2 coin = coinId != 0 && edited != null ? Coin.convert(edited, Coin2.class) : new Coin2(nation);
        coin.nation = coin.country = nation;
        coin.id = coinId;
        coin.posTmp = posTmp;
        // A wanted stamp is named by its value (the menus show the name).
        coin.name = coin.value = AppUtils.getText(valueEdit);
        coin.year = AppUtils.textToInt(yearEdit);
        coin.km = AppUtils.getText(kmEdit);
        coin.price1 = parse(AppUtils.getText(price1Edit));
        coin.price2 = parse(AppUtils.getText(price2Edit));
        coin.price3 = parse(AppUtils.getText(price3Edit));
        coin.notes = AppUtils.getText(notesEdit);
        coin.mint = AppUtils.getText(mintAutoComplete);
        coin.mintage = (long) parse(AppUtils.getText(mintageEdit).replaceAll("[^0-9]", ""));
        coin.idForTemplate = AppUtils.getText(idTemplateEdit);
        coin.dataIns = dataIns;
        PeriodItem period = (PeriodItem) periodSpinner.getSelectedItem();
        coin.periodId = period == null ? 0 : period.id;
        String[] levels = (AppUtils.getText(positionEdit) + " 0 0 0 0").trim().split("\\s+");
        coin.posLevel1 = (int) parse(levels[0]);
        coin.posLevel2 = (int) parse(levels[1]);
        coin.posLevel3 = (int) parse(levels[2]);
        coin.posLevel4 = (int) parse(levels[3]);
        fillCoin(coin);
        Bundle data = new Bundle();
        data.putSerializable("WANTED_FOR_DETAIL", coin);
        AppContext.executors.executor.execute(new ArgumentDispatchRunnable(this, data));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies into the form the fields of the wanted item stored last, as the copy flags say. */
    public void copyFromLast() {
        List<Coin2> wanted = AppContext.config.wantedList;
        Coin2 source = null;
        for (Coin2 c : wanted) {
            if (c.id != coinId && (source == null || c.id > source.id)) {
                source = c;
            }
        }
        if (source == null) {
            return;
        }
        int[] flags = AppContext.wantedCopyFlags;
        if (flags[1] > 0) valueEdit.setText(source.value);
        if (flags[2] > 0) yearEdit.setText(source.getYear());
        if (flags[3] > 0) kmEdit.setText(source.km);
        if (flags[5] > 0) price1Edit.setText(String.valueOf(source.price1));
        if (flags[6] > 0) price2Edit.setText(String.valueOf(source.price2));
        if (flags[7] > 0) price3Edit.setText(String.valueOf(source.price3));
        if (flags[8] > 0) mintAutoComplete.setText(source.mint);
        if (flags[9] > 0) mintageEdit.setText(source.mintage == 0 ? "" : String.valueOf(source.mintage));
        if (flags[10] > 0) idTemplateEdit.setText(source.idForTemplate);
        if (flags[11] > 0) notesEdit.setText(source.notes);
        applyCoinIndexes(source, flags);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWLOk) {
            saveCoin();
        } else if (id == R.id.btnWLAnnulla) {
            finish();
        } else if (id == R.id.btnWLCopy) {
            copyFromLast();
        } else if (id == R.id.btnPosizione) {
            ActivityLauncher.start(MascheraDialogPosizione.class, null, this, dialogLauncher, 102);
        } else if (id == R.id.btnKmWL) {
            Bundle params = new Bundle();
            params.putSerializable("nazione", (Nation) nationSpinner.getSelectedItem());
            params.putBoolean("tutorial", tutorial);
            params.putBoolean("for_wantedlist", true);
            saveFields(params);
            ActivityLauncher.start(AppContext.catalogMask, params, this, dialogLauncher, 103);
        } else if (id == R.id.btnFotoWL) {
            // The camera screen answers "foto" (request 101); the save sends it as "WANTED_PICTURE".
            ActivityLauncher.start(MascheraAcquisizioneFoto.class, null, this, dialogLauncher, 101);
        } else if (id == R.id.btnSet || id == R.id.btnGroup) {
            // The sets (1) or groups (2) the item is put in (request 111 lights their icons).
            Coin item = new Coin((Nation) nationSpinner.getSelectedItem());
            item.id = coinId;
            MascheraDialogSet.open(this, dialogLauncher, null, item.nation == null ? null : item.nation.code, item,
                    id == R.id.btnSet ? 1 : 2, 111);
        } else if (id == R.id.btnZecca) {
            mintAutoComplete.showDropDown();
        } else if (id == R.id.btnNote) {
            DialogUtils.editNotes(this, notesEdit);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A country chosen offers its periods (the one chosen kept when it is among them) and its mints.
        if (parent == nationSpinner) {
            Nation nation = (Nation) nationSpinner.getSelectedItem();
            List<PeriodItem> periods = new ArrayList<>();
            periods.add(new PeriodItem());
            if (nation != null) periods.addAll(nation.cards);
            int kept = periods.indexOf(periodSpinner.getSelectedItem());
            periodSpinner.setAdapter(new GridSpinnerAdapter(this, R.layout.spinner_big_layout, periods));
            periodSpinner.setSelection(Math.max(kept, 0));
            mintAutoComplete.setAdapter(AppUtils.createCoinAdapter(this, nation, false));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** A changed field makes the item worth saving. */
    @Override
    public void afterTextChanged(Editable s) {
        applyButtonState(okButton, true);
    }
}
