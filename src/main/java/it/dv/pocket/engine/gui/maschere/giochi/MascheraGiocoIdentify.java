/*
 * A game where the player names a coin's country. Identifier loads the coin's picture and builds a
 * shuffled list of up to four country names with the right one among them. nextQuestion shows the
 * picture and puts the names in a spinner after a "?" placeholder. Picking a real entry reports
 * whether it equals identifier.answer, clears coin and starts the next draw in the background.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dispatch.ScreenActionRunnable;
import app.model.Coin;
import app.model.Nation;
import app.repository.CoinRepository;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/**
 * Identify the coin: ScreenActionRunnable kind 21 draws a coin and reads its picture, DispatchRunnable
 * code 22 asks for its country among four.
 */
public class MascheraGiocoIdentify extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public Coin coin;
    public final Identifier identifier = new Identifier();
    public Spinner answerSpinner;
    private ImageView picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.identify_game_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        picture = new ImageView(this);
        layout.addView(picture);
        answerSpinner = new Spinner(this);
        answerSpinner.setOnItemSelectedListener(this);
        layout.addView(answerSpinner);
        setContentView(layout);
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }

    /** Shows the coin drawn by the identifier and its choices, the first being "?". */
    public void nextQuestion() {
        byte[] bytes = identifier.picture;
        picture.setImageBitmap(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        List<String> choices = new ArrayList<>(identifier.choices);
        // The "?" entry at position 0 keeps the selection a Spinner reports for its new adapter
        // from counting as an answer, because onItemSelected returns on position 0.
        choices.add(0, "?");
        answerSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0)
            return;
        String answer = (String) parent.getItemAtPosition(position);
        DialogUtils.showMessage(this, answer.equals(identifier.answer) ? getString(R.string.right_answer)
                : getString(R.string.wrong_answer, identifier.answer), 5000L);
        // The coin is cleared before the next draw starts in the background.
        coin = null;
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /** Reads the coin's picture and picks its country with up to three other countries. */
    public static class Identifier {
        public byte[] picture;
        public String answer;
        public final List<String> choices = new ArrayList<>();

        /**
         * Of the flags, only wanted is used, and it is passed to loadPicture; picture stays null
         * when the coin has no pictureId.
         */
        public void identify(Coin coin, boolean wanted, boolean flag, boolean large) throws Exception {
            picture = coin.pictureId == null ? null : CoinRepository.loadPicture(coin.pictureId, wanted);
            List<Nation> nations = new ArrayList<>(AppContext.data.nations);
            Collections.shuffle(nations);
            choices.clear();
            // answer stays "" when the coin has no nation or its code matches no country, and then
            // four other countries are offered with none of them right.
            answer = "";
            String code = coin.nation == null ? null : coin.nation.code;
            // Every country with the coin's code is added and the last one becomes the answer; a
            // null code matches none because equals(null) is false.
            for (Nation nation : nations)
                if (nation.code.equals(code))
                    choices.add(answer = nation.name);
            // Other countries are added until the list holds four, for example one right country
            // plus three from the shuffled copy.
            for (Nation nation : nations)
                if (!nation.code.equals(code) && choices.size() < 4)
                    choices.add(nation.name);
            // Shuffled so the right answer does not always come first.
            Collections.shuffle(choices);
        }
    }
}
