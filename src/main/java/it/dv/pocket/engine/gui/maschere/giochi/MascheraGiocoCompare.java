/*
 * A quiz screen that draws a question index from AppContext.data.getQuestions and a pair of coins,
 * then hands the display to DispatchRunnable. Tapping a coin sets both coins to null, and the
 * display runs again.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import app.dispatch.DispatchRunnable;
import app.model.Coin;
import app.result.AppContext;
import app.result.BaseActivity;
import app.storage.CoinFactory;
import it.dv.pocket.engine.R;

/**
 * Compare two coins: a question and two coins drawn from the collection, shown by DispatchRunnable
 * code 21. Tapping a coin answers and clears the pair; the reload button draws the next pair.
 */
public class MascheraGiocoCompare extends BaseActivity implements View.OnClickListener {
    public int questionIndex;
    public Coin firstCoin, secondCoin;
    public ImageView firstImage, secondImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.compare_game_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setId(R.id.txtDomandaCompare);
        layout.addView(question);
        firstImage = new ImageView(this);
        secondImage = new ImageView(this);
        Button reload = new Button(this);
        reload.setId(R.id.btnRicarica);
        reload.setText(R.string.new_game);
        for (View view : new View[]{firstImage, secondImage, reload}) {
            view.setOnClickListener(this);
            layout.addView(view);
        }
        setContentView(layout);
        // Draws the first question and pair at once, as if the reload button had been tapped.
        onClick(reload);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRicarica) {
            Random random = new Random();
            // nextInt needs a positive bound, so this throws when the question list is empty.
            questionIndex = random.nextInt(AppContext.data.getQuestions(this).length);
            firstCoin = CoinFactory.create(-1, null);
            secondCoin = CoinFactory.create(-1, null);
        } else {
            // Any other tapped view is one of the two coin images.
            firstCoin = secondCoin = null;
        }
        // run() is called directly, so the display work happens on the UI thread inside the click.
        new DispatchRunnable(this).run();
    }
}
