package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.DispatchRunnable2;
import app.model.CardItem;
import app.result.ActionTask;
import app.result.AppContext;
import app.result.BaseActivity;
import it.dv.pocket.engine.R;
import nations.NationItem;

/** A set (card) given under "set", with its picture, loaded in the background. */
public class MascheraSet extends BaseActivity {
    public CardItem card;
    public ImageView photoView;
    /** The request of the screen started for a result (113 countries, 101 picture). */
    public int mode;
    public Button nationButton;
    public List<NationItem> nations = new ArrayList<>();
    private TextView nationsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        card = (CardItem) getIntent().getSerializableExtra("set");
        photoView = new ImageView(this);
        nationButton = new Button(this);
        nationButton.setText(R.string.countries);
        nationsText = new TextView(this);
        // The set is stored by DispatchRunnable2 kind 15, then the screen closes (UiTaskRunnable kind 21).
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> ((ThreadPoolExecutor) AppContext.executors.executor).execute(new DispatchRunnable2(this, card)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(photoView);
        layout.addView(nationButton);
        layout.addView(nationsText);
        layout.addView(save);
        setContentView(layout);
        setTitle(card.name);
        ((ThreadPoolExecutor) AppContext.executors.executor).execute(new ActionTask(this, card));
    }

    /** Shows the set's countries. */
    public void refreshNations() {
        nationsText.setText(nations.toString());
    }
}
