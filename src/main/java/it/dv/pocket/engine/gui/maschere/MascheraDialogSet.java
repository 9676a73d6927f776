package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.CardItem;
import app.model.Coin;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import callback.ActivityResult;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;
import results.ScreenHandle;

/**
 * The sets (type 1) or groups (type 2) of the nation "nazione" (none: those of no one nation) to
 * choose from; a tap on a row chooses it or takes it back, OK returns the codes chosen (and puts
 * the item "moneta", when given, in those sets). The table is built when the screen opens and
 * again whenever a set added from here (MascheraSet) is saved.
 */
public class MascheraDialogSet extends BaseActivity {
    public String nation, setCode, filterValue;
    public List<CardItem> setsSource;
    public ArrayList<String> matching, others;
    /** The codes chosen, given and returned as "listaRicerca". */
    public ArrayList<String> chosen;
    public TableFixHeaders table;
    public ScreenHandle<Intent> launcher;

    /**
     * Opens the sets (type 1) or groups (type 2) of a nation to choose from, the chosen codes given;
     * the choice comes back as "listaRicerca" through the handle.
     */
    public static void open(BaseActivity host, ScreenHandle<Intent> handle, ArrayList<String> chosen, String nation,
                            Object extra, int type, int requestCode) {
        Bundle extras = new Bundle();
        extras.putString("nazione", nation);
        extras.putStringArrayList("listaRicerca", chosen);
        extras.putInt("tipo", type);
        // The item to put in the sets chosen (the insert screen's and the wanted detail's Set and Group).
        if (extra instanceof Coin) extras.putSerializable("moneta", (Coin) extra);
        app.stream.ActivityLauncher.start(MascheraDialogSet.class, extras, host, handle, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nation = getIntent().getStringExtra("nazione");
        setCode = String.valueOf(getIntent().getIntExtra("tipo", 1));
        chosen = getIntent().getStringArrayListExtra("listaRicerca");
        if (chosen == null) chosen = new ArrayList<>();
        filterValue = setCode;
        setsSource = AppContext.data.cards;
        Coin item = (Coin) getIntent().getSerializableExtra("moneta");
        for (CardItem card : setsSource)
            if (item != null && card.matches(setCode) && card.coinIds.contains(item.id)) chosen.add(card.toLabel());
        ActivityResultHandler handler = new ActivityResultHandler(this);
        launcher = registerForResult(null, handler);
        table = new TableFixHeaders(this);
        Button add = new Button(this);
        add.setText(R.string.add);
        add.setOnClickListener(v -> {
            CardItem card = new CardItem();
            card.type = Integer.parseInt(setCode);
            card.nation = nation;
            launcher.launch(new Intent(this, MascheraSet.class).putExtra("set", card), null);
        });
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // The item given is put in the sets of this type chosen and taken out of the others.
            for (CardItem card : setsSource)
                if (item != null && card.matches(setCode) && java.util.Objects.equals(card.nation, nation)) {
                    card.coinIds.remove(item.id);
                    if (chosen.contains(card.toLabel())) card.coinIds.add(item.id);
                }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("listaRicerca", chosen));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(add);
        layout.addView(ok);
        layout.addView(table, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
        handler.onActivityResult(new ActivityResult(RESULT_OK, null));
    }
}
