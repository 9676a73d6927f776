package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.CountryLookup;
import app.dispatch.ScreenActionRunnable;
import app.dispatch.DispatchRunnable;
import app.dispatch.UiTaskRunnable;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.ActivityResultHandler;
import app.result.BaseActivity;
import app.model.Coin;
import app.model.Nation;
import app.storage.DataStore;
import app.storage.ItemSaver;
import model.CountryFile;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;
import results.ScreenHandle;

/**
 * A country: its name and code, picked from the currency list (request 131) or found by the
 * search; OK stores it (a new one when the collection lacks it) and makes it the selected nation.
 */
public class MascheraNazione extends BaseActivity {
    public EditText nameEdit, codeEdit;
    public ScreenHandle<Intent> launcher;
    /** Searches the countries by the name (ScreenActionRunnable kind 14); its tutorial is shown once for a new country. */
    public ImageButton infoButton;
    public boolean showTutorial;
    /** The countries found by the search. */
    public ListView results;
    private TextView filesText;
    /** The row whose removal is confirmed (ActionClickListener kind 9); OK stays disabled while locked. */
    public View countryRow, confirmButton;
    public boolean locked;
    /** The country opened, null for a new one. */
    public Nation nation;

    /** Opens the country with this code; locked keeps OK disabled. */
    public static void open(BaseActivity host, String code, boolean locked) {
        host.startActivity(new Intent(host, MascheraNazione.class).putExtra("codice", code).putExtra("locked", locked));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        nameEdit = new EditText(this);
        codeEdit = new EditText(this);
        Button pick = new Button(this);
        pick.setText(android.R.string.search_go);
        pick.setOnClickListener(v -> {
            requestCode = 131;
            launcher.launch(new Intent(this, MascheraValute.class), null);
        });
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> save(nameEdit.getText().toString(), codeEdit.getText().toString()));
        confirmButton = ok;
        codeEdit.setText(getIntent().getStringExtra("codice"));
        nation = CountryLookup.find(codeEdit.getText().toString(), AppContext.data.nations);
        if (nation != null) nameEdit.setText(nation.name);
        // The country's sets and groups, and making it the default country (UiTaskRunnable kind 6).
        Button sets = new Button(this);
        sets.setText(R.string.set);
        sets.setOnClickListener(v -> startActivity(new Intent(this, MascheraSchede.class).putExtra("nazione", codeEdit.getText().toString())));
        Button byDefault = new Button(this);
        byDefault.setText(R.string.default_type);
        byDefault.setEnabled(nation != null);
        byDefault.setOnClickListener(v -> AppContext.executors.executor.execute(new UiTaskRunnable(nation)));
        locked = getIntent().getBooleanExtra("locked", false);
        ok.setEnabled(!locked);
        infoButton = new ImageButton(this);
        infoButton.setImageResource(android.R.drawable.ic_menu_search);
        infoButton.setContentDescription(getString(R.string.help_search_country));
        infoButton.setOnClickListener(v -> AppContext.executors.executor.execute(new ScreenActionRunnable(this)));
        results = new ListView(this);
        // A document picked for the country (request 204) is kept with it (ArgumentUiTaskRunnable).
        Button addFile = new Button(this);
        addFile.setText(R.string.add);
        addFile.setOnClickListener(v -> {
            requestCode = 204;
            launcher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*"), null);
        });
        filesText = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(nameEdit);
        layout.addView(codeEdit);
        layout.addView(infoButton);
        layout.addView(pick);
        layout.addView(ok);
        layout.addView(sets);
        layout.addView(byDefault);
        layout.addView(addFile);
        layout.addView(filesText);
        layout.addView(results);
        setContentView(layout);
        showTutorial = codeEdit.length() == 0;
        infoButton.post(new UiTaskRunnable(this));
        refresh();
    }

    /**
     * Stores the country under this name and code (one with no regions gets those of the
     * catalogue, as kind 7 gives them), its items with it (so they follow a changed code), then
     * closes as the selected nation (ActionTask kind 13).
     */
    private void save(String name, String code) {
        AppContext.executors.executor.execute(() -> {
            boolean added = nation == null;
            if (added) {
                nation = new Nation();
                AppContext.data.nations.add(nation);
            }
            nation.name = name;
            nation.code = code;
            if (nation.regions.isEmpty()) DispatchRunnable.addRegions(nation);
            ItemSaver.save(nation, added);
            for (Coin coin : nation.coins)
                DataStore.instance.storeCoin(coin, false);
            Collections.sort(AppContext.data.nations);
            AppContext.globals.handler.post(new ActionTask(this, code));
        });
    }

    /** Lists the documents kept for the country. */
    public void refresh() {
        List<String> names = new ArrayList<>();
        for (CountryFile file : DataStore.database.countryFileDao().getAll())
            if (codeEdit.getText().toString().equals(file.country))
                names.add(file.fileName);
        filesText.setText(names.isEmpty() ? "" : names.toString());
    }
}
