/*
 * A memory game on a grid of cards, where each coin appears on two cards. A tap turns a card face
 * up. The second tap of an attempt either keeps both cards up when they hold the same coin, or
 * locks the board for a second and then turns them down. attempts is shown as the score and
 * matches counts pairs found until all are up.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import app.dispatch.UiTaskRunnable;
import app.model.Coin;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/**
 * The memory game: UiTaskRunnable kind 27 deals cardCount cards in pairs of one coin, and
 * ScreenActionRunnable kind 22 starts the game. Two cards turned in a row stay up when they show the
 * same coin.
 */
public class MascheraGiocoMemory extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 16 cards in 4 columns make 8 pairs; firstIndex and secondIndex hold the cards of the current
     * attempt and are -1 when none is turned.
     */
    public int cardCount = 16, columns = 4, matches, attempts, firstIndex = -1, secondIndex = -1;
    public boolean canFlip;
    /**
     * Sized from cardCount when the screen object is built, so a later change to cardCount does
     * not resize it.
     */
    public final MemoryCard[] cards = new MemoryCard[cardCount];
    public final Random random = new Random();
    public CardAdapter adapter;
    public GridView grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.memory_game_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView score = new TextView(this);
        score.setId(R.id.txtPunteggioMemory);
        layout.addView(score);
        grid = new GridView(this);
        grid.setOnItemClickListener(this);
        layout.addView(grid);
        setContentView(layout);
        AppContext.executors.executor.execute(new UiTaskRunnable(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a wrong pair is still showing and on cards already face up, so a
        // card cannot be paired with itself.
        if (!canFlip || cards[position].shown)
            return;
        cards[position].shown = true;
        adapter.notifyDataSetChanged();
        // The first card of an attempt waits for the second one.
        if (firstIndex == -1) {
            firstIndex = position;
            return;
        }
        secondIndex = position;
        attempts++;
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(String.format("%3d", attempts));
        // Cards match only when they hold the same Coin object, because == compares references, so
        // both cards of a pair must share one instance.
        if (cards[firstIndex].coin == cards[secondIndex].coin) {
            firstIndex = secondIndex = -1;
            // With 16 cards the game is won on the eighth match, when 8 * 2 == 16.
            if (++matches * 2 == cardCount)
                DialogUtils.showMessage(this, getString(R.string.game_won), 5000L);
            return;
        }
        // The two cards are shown for a second, then turned down again.
        canFlip = false;
        // The runnable reads firstIndex and secondIndex when it runs; canFlip stays false until
        // then, so no tap can change them.
        grid.postDelayed(() -> {
            cards[firstIndex].shown = cards[secondIndex].shown = false;
            firstIndex = secondIndex = -1;
            canFlip = true;
            adapter.notifyDataSetChanged();
        }, 1000);
    }

    public class MemoryCard {
        public final Coin coin;
        public final boolean reversed;
        public boolean shown;

        public MemoryCard(Coin coin, boolean reversed) {
            this.coin = coin;
            this.reversed = reversed;
        }
    }

    /** Shows a turned card as its coin's name, a hidden one as "?". */
    public class CardAdapter extends BaseAdapter {
        public CardAdapter(MascheraGiocoMemory game) {
        }

        @Override
        public int getCount() {
            return cardCount;
        }

        @Override
        public Object getItem(int position) {
            return cards[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so size, gravity and text are set again on every call.
            TextView view = convertView != null ? (TextView) convertView : new TextView(MascheraGiocoMemory.this);
            view.setLayoutParams(new AbsListView.LayoutParams(-1, 200));
            view.setGravity(Gravity.CENTER);
            MemoryCard card = cards[position];
            view.setText(card.shown ? card.coin.name : "?");
            return view;
        }
    }
}
