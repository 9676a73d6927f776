package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.actions.ActionClickListener;
import app.actions.AppUtils;
import app.actions.CountryLookup;
import app.actions.WantedListCsv;
import app.model.Coin;
import app.model.Coin2;
import app.result.ActionTask;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import app.search.SearchCriteria;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import results.ScreenHandle;

/**
 * The wanted list: the wanted items that match the search criteria, in the table of the collection
 * type (AppConfig.createWantedView). It opens the filter (121), a new wanted item (115), the
 * import of a CSV file (301) and the online catalogue (106), and empties the list after a confirm.
 */
public class MascheraWantedList extends BaseActivity {
    /** The search the list is filtered by; shared by every instance. */
    public static SearchCriteria criteria;
    /** The wanted items shown. */
    public static final List<Coin2> items = new ArrayList<>();
    /** The field the list is sorted by (see refreshList). */
    public static int selectedIndex;

    public ProgressDialog progressDialog;
    public ScreenHandle<Intent> launcher;
    public TableFixHeaders table;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = registerForResult(null, new ActivityResultHandler(this));
        table = new TableFixHeaders(this);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(newButton(R.string.add, 115, AppContext.wantedDetailMask, null));
        Bundle importArgs = new Bundle();
        importArgs.putBoolean("forWanted", true);
        buttons.addView(newButton(android.R.string.search_go, 121, AppContext.filterDialogMask, importArgs));
        importArgs = new Bundle(importArgs);
        importArgs.putInt("tipoPopup", 301);
        buttons.addView(newButton(R.string.import_file, 301, MascheraFileChooser.class, importArgs));
        // The online catalogue in its import mode (request 106): the stamps downloaded there become wanted ones.
        Button download = new Button(this);
        download.setText(R.string.search_on_web_title);
        download.setOnClickListener(v -> MascheraDownload.start(this, launcher, R.string.help_wantedlist_download, null));
        buttons.addView(download);
        Button clear = new Button(this);
        clear.setText(R.string.clear_wanted_list);
        clear.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_clear_wanted_list)
                .setPositiveButton(R.string.yes, new ActionClickListener(this))
                .setNegativeButton(R.string.no, null).show());
        buttons.addView(clear);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(buttons);
        layout.addView(table, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        fillList(true);
    }

    private Button newButton(int text, int code, Class<?> screen, Bundle args) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            requestCode = code;
            Intent intent = new Intent(this, screen);
            if (args != null) intent.putExtras(args);
            launcher.launch(intent, null);
        });
        return button;
    }

    /** Fills items with the wanted items that meet the criteria (CountryLookup.matches), all without one. */
    public static void load(SearchCriteria criteria) {
        items.clear();
        for (Coin2 coin : AppContext.data.wantedList)
            if (criteria == null || CountryLookup.matches(criteria, coin)) items.add(coin);
    }

    /** Fills items as load does, sorted by the field selectedIndex. */
    public static void refreshList(SearchCriteria criteria) {
        load(criteria);
        // Coin.sortKey is shared, so it holds the field only around this sort.
        Coin.sortKey = selectedIndex;
        Collections.sort(items);
        Coin.sortKey = -1;
    }

    /** Shows the list; reload reads the wanted items again first. */
    public void fillList(boolean reload) {
        if (reload) load(criteria);
        table.setAdapter(AppContext.config.createWantedView(this, 0));
    }

    public void refresh(boolean reload) {
        fillList(reload);
    }

    /**
     * Imports a CSV file in the background: a picked document, or a file of the cloud folder
     * (AppUtils.appDir) by name. The counts then go to ActionTask.
     */
    public void importFile(Uri uri, String remoteName) {
        progressDialog = ProgressDialog.show(this, null, getString(R.string.import_file), true);
        AppContext.executors.executor.execute(() -> {
            int[] counts = new int[2];
            try (InputStream in = uri != null ? getContentResolver().openInputStream(uri)
                    : new FileInputStream(new File(AppUtils.appDir, remoteName))) {
                List<String> result = WantedListCsv.importFromCsv(this, in);
                counts[0] = Integer.parseInt(result.get(0));
                counts[1] = Integer.parseInt(result.get(1));
            } catch (Exception e) {
                AppUtils.logError("MascheraWantedList.importFile", e);
            }
            AppContext.globals.handler.post(new ActionTask(this, counts));
        });
    }
}
