package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.model.CollectionItem;
import app.dialogs.ColorPicker;
import app.repository.CoinRepository;
import app.result.ActivityResultHandler;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ColorButton;
import model.Record;

/**
 * Graphic notes of a coin. It is started with the coin under "moneta" and the wanted flag under
 * "wanted".
 */
public class MascheraAppuntiGrafici extends BaseActivity {
    public Coin coin;
    public boolean wanted;
    /** The stored picture the notes belong to; saving stamps its change time (UiTaskRunnable kind 12). */
    public Record record;
    /** The colour of the notes; it opens the colour dialog (ActivityResultHandler takes the pick). */
    public ColorButton colorPicker;

    public static void open(BaseActivity host, Coin coin, boolean wanted) {
        host.startActivity(new Intent(host, MascheraAppuntiGrafici.class)
                .putExtra("moneta", coin).putExtra("wanted", wanted));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coin = (Coin) getIntent().getSerializableExtra("moneta");
        wanted = getIntent().getBooleanExtra("wanted", false);
        List<CollectionItem> pictures = CoinRepository.loadPictures(coin.id);
        record = pictures.isEmpty() ? null : pictures.get(0);
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setEnabled(record != null);
        save.setOnClickListener(v -> ((ThreadPoolExecutor) AppContext.executors.executor).execute(new UiTaskRunnable(this)));
        colorPicker = new ColorButton(this);
        colorPicker.setCurrColor(Color.BLACK);
        colorPicker.setOnClickListener(v -> new ColorPicker(this, colorPicker.currColor,
                new ActivityResultHandler(this), false, null).dialog.show());
        LinearLayout layout = new LinearLayout(this);
        layout.addView(colorPicker);
        layout.addView(save);
        setContentView(layout);
    }
}
