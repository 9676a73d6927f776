/*
 * A guess-the-flag round. startGame takes a country, either given or drawn at random from
 * AppContext.data.nations, stores it in currentFlag and starts a background task for it. refresh
 * lays out buttons with up to four country names. A tap reports whether the button's name matches
 * currentFlag.name and then starts a new round with a drawn country.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dispatch.UiTaskRunnable;
import app.entities.CurrencyItem;
import app.model.Nation;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/**
 * Guess the flag: UiTaskRunnable kind 26 fetches the flag of currentFlag, ArgumentDispatchRunnable kind
 * 20 shows it and refresh() offers four countries.
 */
public class MascheraGiocoFlags extends BaseActivity implements View.OnClickListener {
    /**
     * The country being asked; null when none was given and the collection has no countries.
     */
    public CurrencyItem currentFlag;
    public ImageView flagView;
    private LinearLayout answers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.identify_flag_game);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        flagView = new ImageView(this);
        layout.addView(flagView, new LinearLayout.LayoutParams(-1, 300));
        answers = new LinearLayout(this);
        answers.setOrientation(LinearLayout.VERTICAL);
        layout.addView(answers);
        setContentView(layout);
        // When the "nazione" extra is absent the value is null and a country is drawn.
        startGame((CurrencyItem) getIntent().getSerializableExtra("nazione"));
    }

    /** Plays the given country, or one drawn from the collection when null. */
    public void startGame(CurrencyItem nation) {
        if (nation == null && !AppContext.data.nations.isEmpty()) {
            // Math.random() is below 1, so the product floors to an index from 0 to size - 1; with
            // 10 countries, 0.97 gives 9.
            Nation drawn = AppContext.data.nations.get((int) (Math.random() * AppContext.data.nations.size()));
            nation = new CurrencyItem();
            nation.code = drawn.code;
            nation.name = drawn.name;
        }
        currentFlag = nation;
        // With no country nothing is started, so the flag and buttons on screen stay as they were.
        if (nation != null)
            AppContext.executors.executor.execute(new UiTaskRunnable(this));
    }

    /** Offers the country of the flag shown and up to three others, in random order. */
    public void refresh() {
        List<String> names = new ArrayList<>();
        names.add(currentFlag.name);
        List<Nation> nations = new ArrayList<>(AppContext.data.nations);
        Collections.shuffle(nations);
        // Countries sharing the asked code are skipped, and at most three others are added; with
        // fewer countries, fewer buttons appear.
        for (Nation nation : nations)
            if (names.size() < 4 && !nation.code.equals(currentFlag.code))
                names.add(nation.name);
        // Shuffled again so the right name is not always the first button.
        Collections.shuffle(names);
        answers.removeAllViews();
        for (String name : names) {
            Button button = new Button(this);
            button.setText(name);
            button.setOnClickListener(this);
            answers.addView(button);
        }
    }

    @Override
    public void onClick(View view) {
        // The answer is matched by its button text against the country name.
        String answer = ((Button) view).getText().toString();
        DialogUtils.showMessage(this, answer.equals(currentFlag.name) ? getString(R.string.right_answer)
                : getString(R.string.wrong_answer, currentFlag.name), 5000L);
        // Every tap, right or wrong, starts a new round with a drawn country.
        startGame(null);
    }
}
