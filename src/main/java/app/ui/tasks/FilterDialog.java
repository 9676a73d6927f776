/*
 * Abstract base activity for search-filter forms. Once the subclass has built its views in
 * onCreate, onPostCreate fills the year, price, volume and page spinners and reads the named
 * searches. If the intent carries "criterioRicerca", it then shows that search through loadForm.
 * Clicks, touches and spinner selections all arrive here, and whatever this class does not handle
 * goes to the abstract hooks. OK returns the form as a SearchCriteria under the same key. The
 * named searches are one serialised LinkedHashMap kept as Base64 text and written again after each
 * save or delete.
 */
package app.ui.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import android.util.Base64;

import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.actions.CollectionSettings;
import app.actions.GridSpinnerAdapter;
import app.dispatch.DispatchRunnable;
import app.model.CardItem;
import app.model.Nation;
import app.model.Period;
import app.model.PositionFormatter;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import app.search.ValueItem;
import app.stream.ActivityLauncher;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyFlagButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogNazioni;
import model.EmptyItem;
import model.Region;
import results.ScreenHandle;

/**
 * Base of the search-filter dialogs: the fields filled from the pickers it starts, the fields all
 * collection types share, the stored searches (setting RICERCHE) and the buttons. The subclass builds
 * the form in onCreate and converts it to and from a SearchCriteria through the hooks.
 */
public abstract class FilterDialog extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {
    public TextView dateEdit;
    /** The codes of the chosen sets (firstSearch), groups (secondSearch) and nations. */
    public ArrayList<String> firstSearch, secondSearch, nations = new ArrayList<>();
    /** The regions of the chosen nations (a blank first), to narrow the search to one. */
    public Spinner nationSpinner;

    /** The reduced form of the wanted list. */
    public boolean forWanted;
    /**
     * In the year, price, volume, page, period and search spinners, position 0 is a blank entry
     * meaning no choice; grade, type and rarity are selected at the position equal to the search's
     * value.
     */
    public MySpinner searchSpinner, gradeSpinner, typeSpinner, raritySpinner, priceOperatorSpinner, yearOperatorSpinner,
            yearSpinner, priceSpinner, periodSpinner, volumeSpinner, pageSpinner;
    /** The nation chooser shows the flags of the chosen nations. */
    public MyFlagButton nationButton;
    /**
     * Shows q.lastCoins, and clearForm sets it to an empty string.
     */
    public TextView lastCoinsButton;
    public CompoundButton historicNationsCheck;
    /**
     * deleteButton is enabled only while a named search is selected; the five state buttons show
     * the three-state fields below.
     */
    public View deleteButton, niButton, scButton, odButton, anomalousButton, authenticButton;
    public EditText valueField, currencyField, kmField, mintField, noteField;
    public InputFilter[] noteFilters = AppUtils.NAME_FILTERS;
    /** Three-state buttons: 0 any, 1 yes, 2 no. */
    public int scState, niState, odState, anomalousState, authenticState;
    /**
     * resultLauncher carries the result of the nations picker (request 113).
     */
    public ScreenHandle<Intent> resultLauncher, typologyLauncher;
    /** The stored searches by name. */
    public LinkedHashMap<String, SearchCriteria> searches = new LinkedHashMap<>();

    /**
     * Called on OK when the form is not empty, and when the form is saved under a name.
     */
    public abstract SearchCriteria buildCriteria();

    /** Fills the fields of the subclass from a search. */
    public abstract void loadCriteria(SearchCriteria q);

    /** An operator spinner got a new selection. */
    public abstract void onOperatorSelected(AdapterView<?> spinner);

    /** A click on a view this class does not handle. */
    public abstract void customOnClick(View v);

    /**
     * Called for every touch event on a view that uses this class as its touch listener.
     */
    public abstract void onOperatorTouched(View v);

    /**
     * Called last by clearForm, after the shared fields are reset.
     */
    public abstract void clearFields();

    /**
     * When true, OK returns a null search instead of calling buildCriteria.
     */
    public abstract boolean isFilterEmpty();

    /** The codes of the chosen sets and groups. */
    public List<String> getSelectedItems() {
        // Returns a new list with sets first, then groups; a null list is skipped and duplicates
        // are kept.
        List<String> items = new ArrayList<>();
        if (firstSearch != null) items.addAll(firstSearch);
        if (secondSearch != null) items.addAll(secondSearch);
        return items;
    }

    /** The number in the field; 0 when it is empty or not a number. */
    public Number parseNumber(EditText field) {
        // The boxed type varies: "12.5" gives the Double 12.5, while "" or "abc" makes parseDouble
        // throw and gives the Integer 0.
        try {
            return Double.parseDouble(AppUtils.getText(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The subclass has built the form: the choices are filled and the search passed in is shown. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // From the current year down to AppContext.firstYear, newest first; if firstYear is later
        // than the current year, only the blank entry is offered.
        List<ValueItem> years = new ArrayList<>();
        years.add(valueItem(""));
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y >= AppContext.firstYear; y--) {
            years.add(valueItem(String.valueOf(y)));
        }
        yearSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, years));
        List<ValueItem> prices = new ArrayList<>();
        prices.add(valueItem(""));
        for (String p : new String[]{"1", "2", "5", "10", "20", "50", "100", "200", "500", "1000"}) {
            prices.add(valueItem(p));
        }
        priceSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, prices));
        List<PositionFormatter> volumes = new ArrayList<>();
        // A blank PositionFormatter comes first, so the book at index i of
        // CollectionSettings.books sits at position i + 1.
        volumes.add(new PositionFormatter());
        volumes.addAll(CollectionSettings.books);
        volumeSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, volumes));
        List<String> pages = new ArrayList<>();
        // 101 entries: a blank at position 0, then "1" to "100" at positions 1 to 100.
        for (int p = 0; p <= 100; p++) {
            pages.add(p == 0 ? "" : String.valueOf(p));
        }
        pageSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, pages));
        // Every spinner needs its adapter before loadForm can select positions in it, so loading
        // the incoming search comes last.
        readSearches();
        SearchCriteria q = getIntent().getParcelableExtra("criterioRicerca");
        if (q != null) {
            loadForm(q);
        }
    }

    private static ValueItem valueItem(String value) {
        ValueItem item = new ValueItem();
        item.value = value;
        return item;
    }

    /** Reads the stored searches and lists their names (a blank first). */
    @SuppressWarnings("unchecked")
    public void readSearches() {
        // putAll runs only after readObject succeeds, so a failed or empty read leaves the map
        // empty rather than partly filled.
        searches.clear();
        String stored = CollectionSettings.get("RICERCHE");
        if (stored != null && stored.length() > 0) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)))) {
                searches.putAll((LinkedHashMap<String, SearchCriteria>) in.readObject());
            } catch (Exception e) {
                AppUtils.logError("FilterDialog.readSearches", e);
            }
        }
        // Runs even when reading failed, so the spinner always offers at least the blank entry.
        listSearches();
    }

    private void listSearches() {
        List<String> names = new ArrayList<>();
        names.add("");
        // The LinkedHashMap keeps insertion order, so names are listed in the order they were
        // first stored; saving an existing name again keeps its place.
        names.addAll(searches.keySet());
        searchSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, names));
    }

    /** Stores the searches (DispatchRunnable code 1) and lists them again. */
    public void writeSearches() {
        // If serialisation fails, the error is logged and nothing is stored or listed again.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(searches);
        } catch (Exception e) {
            AppUtils.logError("FilterDialog.writeSearches", e);
            return;
        }
        String stored = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        // Storing runs on the executor, while the spinner is refreshed at once from the in-memory
        // map without waiting for the write.
        AppContext.executors.executor.execute(new DispatchRunnable(stored));
        listSearches();
    }

    /** Shows a search in the form. */
    public void loadForm(SearchCriteria q) {
        // Each entry of q.nations becomes a code: a Nation gives its code, and any other value its
        // String.valueOf.
        nations = new ArrayList<>();
        if (q.nations != null) {
            for (Object n : q.nations) nations.add(n instanceof Nation ? ((Nation) n).code : String.valueOf(n));
        }
        // showNations also rebuilds the period adapter, so it must run before periods are matched
        // below.
        showNations(q);
        // Position 0, the blank, is skipped; codes are compared with ==, and when several match,
        // the last one stays selected.
        for (int i = 1; i < periodSpinner.getCount(); i++) {
            if (((Period) periodSpinner.getItemAtPosition(i)).code == q.periodCode) periodSpinner.setSelection(i);
        }
        yearOperatorSpinner.setSelection(q.yearOperator);
        // A year that is not listed, such as 0 giving "0", leaves the blank entry selected.
        select(yearSpinner, String.valueOf(q.year));
        lastCoinsButton.setText(q.lastCoins == null ? "" : q.lastCoins);
        priceOperatorSpinner.setSelection(q.priceOperator);
        // The price is cut to a whole number before matching: 20.0 gives "20", which is listed,
        // while 25.0 gives "25", which is not, so the blank stays.
        select(priceSpinner, String.valueOf((long) q.price));
        scState = q.scState;
        niState = q.niState;
        odState = q.odState;
        anomalousState = q.anomalousState;
        authenticState = q.authenticState;
        showStates();
        gradeSpinner.setSelection(q.grade);
        typeSpinner.setSelection(q.type);
        raritySpinner.setSelection(q.rarity);
        kmField.setText(q.km);
        valueField.setText(q.value);
        mintField.setText(q.mint);
        noteField.setText(q.note);
        currencyField.setText(q.currency);
        historicNationsCheck.setChecked(q.historic);
        // Sets are restored from q.selectedSets as strings, while groups are cleared and not
        // restored here.
        firstSearch = new ArrayList<>();
        if (q.selectedSets != null) {
            for (Object code : q.selectedSets) firstSearch.add(String.valueOf(code));
        }
        secondSearch = null;
        pageSpinner.setSelection(q.page > 0 ? q.page - 1 : 0);
        // Reset to the blank first, so a volume id matching no book leaves no volume chosen.
        volumeSpinner.setSelection(0);
        for (int i = 1; i < volumeSpinner.getCount(); i++) {
            if (((PositionFormatter) volumeSpinner.getItemAtPosition(i)).id == q.volumeId) volumeSpinner.setSelection(i);
        }
        // The subclass hook runs after every shared field has been set.
        loadCriteria(q);
    }

    /**
     * Position 0 is never compared; when several entries match, the last one stays selected.
     */
    private static void select(Spinner spinner, String value) {
        spinner.setSelection(0);
        for (int i = 1; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
    }

    public void clearForm() {
        nations = new ArrayList<>();
        showNations(null);
        firstSearch = secondSearch = null;
        for (Spinner s : new Spinner[]{gradeSpinner, typeSpinner, raritySpinner, priceOperatorSpinner,
                yearOperatorSpinner, yearSpinner, priceSpinner, periodSpinner, volumeSpinner, pageSpinner}) {
            s.setSelection(0);
        }
        for (TextView t : new TextView[]{lastCoinsButton, valueField, currencyField, kmField, mintField, noteField}) {
            t.setText("");
        }
        historicNationsCheck.setChecked(false);
        // 0 is "any" for every three-state button.
        scState = niState = odState = anomalousState = authenticState = 0;
        showStates();
        clearFields();
    }

    /** The flags and regions of the nations, as request 113 shows them; the region of q (its number in q's nation) chosen. */
    private void showNations(SearchCriteria q) {
        // Flags follow the order of nations, and the regions of all chosen nations go into one
        // list after the blank entry.
        ArrayList<Bitmap> flags = new ArrayList<>();
        List<Object> regions = new ArrayList<>();
        regions.add(new EmptyItem());
        int chosen = 0;
        for (String code : nations) {
            flags.add(AppUtils.loadFlag(code));
            // The lookup result is used without a null check, so every code in nations must be
            // found in the country index.
            CountryLookup.Entry entry = CountryLookup.findNation(code, AppContext.config.countryIndex);
            for (Object region : entry.items) {
                // chosen takes the index the region is about to get: after the blank at 0, a
                // nation with regions A and B puts them at 1 and 2, so a match on B gives 2.
                if (q != null && q.region != null && entry.nation.id == q.nationId && ((Region) region).number == q.region.number) chosen = regions.size();
                regions.add(region);
            }
        }
        nationButton.setFlags(flags);
        nationSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, regions));
        nationSpinner.setSelection(chosen);
        showPeriods();
    }

    /** The periods offered are those of the one nation chosen, as the bulk update offers them. */
    public void showPeriods() {
        List<Period> periods = new ArrayList<>();
        periods.add(new Period());
        // Periods are offered only when exactly one nation is chosen and it is found; otherwise
        // the spinner holds just the blank.
        Nation one = nations.size() == 1 ? CountryLookup.find(nations.get(0), AppContext.data.nations) : null;
        if (one != null) periods.addAll(one.periods);
        periodSpinner.setAdapter(new GridSpinnerAdapter<>(this, R.layout.spinner_big_layout, periods));
    }

    /** A state button shows 1 as activated and 2 as faded. */
    private void showStates() {
        // The two arrays use the same order, so index i pairs each button with its state.
        View[] buttons = {scButton, niButton, odButton, anomalousButton, authenticButton};
        int[] states = {scState, niState, odState, anomalousState, authenticState};
        for (int i = 0; i < buttons.length; i++) {
            // State 0 is neither activated nor faded.
            buttons[i].setActivated(states[i] == 1);
            buttons[i].setAlpha(states[i] == 2 ? 0.5f : 1f);
        }
    }

    /** Lets the user tick codes out of a list; the ticked ones replace chosen, then after runs. */
    private void choose(List<String> labels, final List<String> codes, final ArrayList<String> chosen, final Runnable after) {
        // The dialog edits only this array, so Cancel leaves chosen unchanged.
        final boolean[] checked = new boolean[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            checked[i] = chosen.contains(codes.get(i));
        }
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(labels.toArray(new String[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    // chosen is rebuilt in the order of codes, not the order in which items were
                    // ticked.
                    chosen.clear();
                    for (int i = 0; i < codes.size(); i++) {
                        if (checked[i]) chosen.add(codes.get(i));
                    }
                    after.run();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /** Sets (type 1) or groups (any other type) of the collection, chosen by code. */
    private void chooseCards(boolean sets) {
        // A card with type 1 is a set, and a card with any other type is a group.
        List<String> labels = new ArrayList<>(), codes = new ArrayList<>();
        for (CardItem card : AppContext.data.cards) {
            if ((card.type == 1) == sets) {
                labels.add(card.name);
                codes.add(card.code);
            }
        }
        // A copy is edited and replaces firstSearch or secondSearch only after OK, so Cancel
        // leaves the current choice as it was.
        final ArrayList<String> chosen = new ArrayList<>(sets ? (firstSearch == null ? new ArrayList<>() : firstSearch)
                : (secondSearch == null ? new ArrayList<>() : secondSearch));
        choose(labels, codes, chosen, () -> {
            if (sets) firstSearch = chosen;
            else secondSearch = chosen;
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOK) {
            // An empty form is no filter: the caller gets no search and shows everything.
            Intent data = new Intent();
            // A null search is put under the key, so the caller reads none back.
            data.putExtra("criterioRicerca", (android.os.Parcelable) (isFilterEmpty() ? null : buildCriteria()));
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.btnAnnulla) {
            finish();
        } else if (id == R.id.btnClear) {
            clearForm();
        } else if (id == R.id.btnSalva) {
            final EditText name = new EditText(this);
            name.setFilters(AppUtils.NAME_FILTERS);
            new AlertDialog.Builder(this).setTitle(R.string.search_title).setMessage(R.string.set_insert_name).setView(name)
                    .setPositiveButton(R.string.ok, (d, which) -> {
                        // An empty name is ignored, and an existing name is overwritten with the
                        // current form.
                        if (AppUtils.getText(name).length() > 0) {
                            searches.put(AppUtils.getText(name), buildCriteria());
                            writeSearches();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        } else if (id == R.id.btnElimina) {
            // Position 0 is the blank entry, so there is nothing to delete.
            if (searchSpinner.getSelectedItemPosition() > 0) {
                searches.remove((String) searchSpinner.getSelectedItem());
                writeSearches();
            }
        } else if (id == R.id.cboNazione) {
            // The countries (request 113): ActivityResultHandler type 1 shows their flags and offers
            // their regions in nationSpinner.
            Bundle extras = new Bundle();
            // The current codes go out under "listaNazioni".
            extras.putStringArrayList("listaNazioni", nations);
            ActivityLauncher.start(MascheraDialogNazioni.class, extras, this, resultLauncher, 113);
        } else if (id == R.id.btnSet || id == R.id.btnGroup) {
            chooseCards(id == R.id.btnSet);
        } else if (id == R.id.btnSC) {
            // Each click steps 0 to 1 to 2 and back to 0.
            scState = (scState + 1) % 3;
            showStates();
        } else if (id == R.id.btnNI) {
            niState = (niState + 1) % 3;
            showStates();
        } else if (id == R.id.btnOD) {
            odState = (odState + 1) % 3;
            showStates();
        } else if (id == R.id.btnAnomala) {
            anomalousState = (anomalousState + 1) % 3;
            showStates();
        } else if (id == R.id.btnAutentica) {
            authenticState = (authenticState + 1) % 3;
            showStates();
        } else {
            customOnClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onOperatorTouched(v);
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == searchSpinner) {
            // Choosing a named search enables Delete and loads it, while the blank entry only
            // disables Delete.
            AppUtils.setEnabled(deleteButton, position > 0);
            if (position > 0) {
                loadForm(searches.get((String) parent.getItemAtPosition(position)));
            }
        } else {
            onOperatorSelected(parent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Opens the collection's filter screen (request 121) on the given search; the search it returns
     * comes back under "criterioRicerca" through the launcher.
     */
    public static void open(Activity caller, ScreenHandle<Intent> launcher, boolean forWanted, SearchCriteria criteria) {
        Bundle extras = new Bundle();
        // forWanted is passed as an extra, and the screen class opened is the one in
        // AppContext.filterDialogMask.
        extras.putBoolean("forWanted", forWanted);
        extras.putParcelable("criterioRicerca", criteria);
        ActivityLauncher.start(AppContext.filterDialogMask, extras, caller, launcher, 121);
    }

    public static void show(Activity caller, ScreenHandle<Intent> launcher, boolean forWanted, SearchCriteria criteria) {
        // Does exactly what open does.
        open(caller, launcher, forWanted, criteria);
    }
}
