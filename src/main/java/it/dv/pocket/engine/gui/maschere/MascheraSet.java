/*
 * Edits the CardItem passed under "set". Its countries are turned into nation codes for editing,
 * and on Save they are turned back into Country ids. Matching goes by id on the way in and by code
 * on the way out, through AppContext.data.nations. mode is set just before each screen is started
 * for a result, so the ResultDispatcher can tell the two requests apart. After the layout is
 * built, an ActionTask on the background executor receives the card.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.actions.CountryLookup;
import app.dispatch.ArgumentDispatchRunnable;
import app.dispatch.ResultDispatcher;
import app.model.CardItem;
import app.model.Nation;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import app.stream.ActivityLauncher;
import geo.Country;
import it.dv.pocket.engine.R;
import nations.NationItem;
import results.ScreenHandle;

/**
 * A set (card) given under "set", with its picture, loaded in the background. The countries button
 * chooses its countries (MascheraDialogNazioni, 113), a tap on the picture takes one
 * (MascheraAcquisizioneFoto, 101); Save stores the name, the value, the notes, the countries and the
 * picture.
 */
public class MascheraSet extends BaseActivity {
    public CardItem card;
    public ImageView photoView;
    /** The request of the screen started for a result (113 countries, 101 picture). */
    public int mode;
    public Button nationButton;
    public List<NationItem> nations = new ArrayList<>();
    private TextView nationsText;
    public EditText nameEdit, valueEdit, noteEdit;
    /**
     * Registered once in onCreate and shared by both the picture request and the countries
     * request.
     */
    private ScreenHandle<Intent> launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = (CardItem) getIntent().getSerializableExtra("set");
        launcher = registerForResult(null, new ResultDispatcher(this));
        // A country whose id matches no nation is dropped. Example: country id 3 with a nation of
        // id 3 and code "IT" adds NationItem("IT").
        for (Country country : card.countries)
            for (Nation nation : AppContext.data.nations)
                if (nation.id == country.id) nations.add(new NationItem(nation.code));
        photoView = new ImageView(this);
        photoView.setImageResource(android.R.drawable.ic_menu_camera);
        photoView.setOnClickListener(v -> {
            // Set before the start so that the result, when it arrives, is read as a picture.
            mode = 101;
            ActivityLauncher.start(MascheraAcquisizioneFoto.class, null, this, launcher, mode);
        });
        nameEdit = new EditText(this);
        nameEdit.setFilters(app.actions.AppUtils.NAME_FILTERS);
        nameEdit.setText(card.name);
        valueEdit = new EditText(this);
        valueEdit.setHint(R.string.value);
        valueEdit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A value of 0 is shown as empty text so the hint appears. On save, empty text fails to
        // parse and becomes 0 again, so the value round-trips unchanged.
        valueEdit.setText(card.value == 0 ? "" : String.valueOf(card.value));
        noteEdit = new EditText(this);
        noteEdit.setHint(R.string.notes);
        noteEdit.setText(card.note);
        nationButton = new Button(this);
        nationButton.setText(R.string.countries);
        nationButton.setOnClickListener(v -> {
            mode = 113;
            // The codes currently chosen are passed under "listaNazioni".
            ArrayList<String> codes = new ArrayList<>();
            for (NationItem nation : nations) codes.add(nation.code);
            Bundle extras = new Bundle();
            extras.putStringArrayList("listaNazioni", codes);
            ActivityLauncher.start(MascheraDialogNazioni.class, extras, this, launcher, mode);
        });
        nationsText = new TextView(this);
        refreshNations();
        // The set is stored by ArgumentDispatchRunnable kind 15, then the screen closes (UiTaskRunnable kind 21).
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> {
            card.name = nameEdit.getText().toString();
            // Only an empty code is replaced. A new set named "Euro 2002" gets the code "Euro
            // 2002", while an existing code stays unchanged even if the name is edited.
            if (card.code.isEmpty()) card.code = card.name;
            try {
                // Any text that does not parse, such as "" or "1,5", stores 0 instead of failing
                // the save.
                card.value = Double.parseDouble(valueEdit.getText().toString());
            } catch (NumberFormatException e) {
                card.value = 0;
            }
            card.note = noteEdit.getText().toString();
            // The card's country list is rebuilt in full from nations, so removed codes drop out.
            // Codes with no matching nation are skipped.
            card.countries = new ArrayList<>();
            for (NationItem item : nations) {
                Nation nation = CountryLookup.find(item.code, AppContext.data.nations);
                if (nation == null) continue;
                Country country = new Country();
                country.id = nation.id;
                card.countries.add(country);
            }
            // The result is set before the background store runs, while the screen is still open.
            setResult(RESULT_OK);
            AppContext.executors.executor.execute(new ArgumentDispatchRunnable(this, card));
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(photoView);
        layout.addView(nameEdit);
        layout.addView(valueEdit);
        layout.addView(noteEdit);
        layout.addView(nationButton);
        layout.addView(nationsText);
        layout.addView(save);
        setContentView(layout);
        setTitle(card.name);
        // Started last so the views it may fill already exist.
        AppContext.executors.executor.execute(new ActionTask(this, card));
    }

    /** Shows the set's countries. */
    public void refreshNations() {
        nationsText.setText(nations.toString());
    }
}
