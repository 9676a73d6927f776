/*
 * A sliding picture puzzle. The pieces sit in caselle in board order, with one empty place, and
 * BoardAdapter draws each place as an image in gridView. Taps count only while enabled is true.
 * Each legal tap swaps the tapped piece with the empty place, counts a move and redraws the board,
 * and the game ends once every piece is back at its own index.
 */
package it.dv.pocket.engine.gui.maschere.giochi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import app.dispatch.ScreenActionRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/**
 * The fifteen puzzle: ScreenActionRunnable kind 20 reads the picture, ArgumentDispatchRunnable kind 19 cuts
 * it into gridCount x gridCount cells; a tap moves a cell next to the empty one into it.
 */
public class MascheraGioco15 extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * gridCount is the number of places per side, so 4 gives 16 places; cellSize is the side in
     * pixels given to every place's view.
     */
    public int gridCount = 4, cellSize;
    /**
     * Turned on when the shuffle ends and off when the puzzle is solved, so taps before the board
     * exists or after the win are ignored.
     */
    public boolean enabled;
    /**
     * Moves made so far, shown in the score view padded to three characters.
     */
    public int punteggio;
    /**
     * The board in display order: caselle[i] is the piece at place i, and the piece whose number
     * is i belongs there.
     */
    public Cella[] caselle;
    public BoardAdapter adapter;
    public GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fifteen_game_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView score = new TextView(this);
        score.setId(R.id.txtPunteggioMemory);
        layout.addView(score);
        gridView = new GridView(this);
        gridView.setOnItemClickListener(this);
        layout.addView(gridView, new LinearLayout.LayoutParams(-2, -2));
        setContentView(layout);
        AppContext.executors.executor.execute(new ScreenActionRunnable(this));
    }

    /** Horizontal space around the board. */
    public int getPadding() {
        return gridView.getPaddingLeft() + gridView.getPaddingRight();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!enabled)
            return;
        int empty = adapter.empty();
        // Only a place at distance 1 in rows plus columns from the empty one moves: with gridCount
        // 4 and the empty place at 6 (row 1, column 2), place 5 gives 0 + 1 and moves, place 11
        // gives 1 + 1 and is ignored, and place 7 with the empty place at 8 gives 1 + 3, so no
        // move wraps past a row end.
        if (Math.abs(position / gridCount - empty / gridCount) + Math.abs(position % gridCount - empty % gridCount) != 1)
            return;
        adapter.swap(position, empty);
        punteggio++;
        ((TextView) findViewById(R.id.txtPunteggioMemory)).setText(String.format("%3d", punteggio));
        adapter.notifyDataSetChanged();
        // Solved only when each place holds the piece with its own number; the empty piece carries
        // the last number, so it must also be back in the last place, and the first mismatch ends
        // the check.
        for (int i = 0; i < caselle.length; i++)
            if (caselle[i].number != i)
                return;
        enabled = false;
        DialogUtils.showMessage(this, getString(R.string.game_won), 5000L);
    }

    /** One piece of the picture and the place it belongs to; the last place is the empty one. */
    public static class Cella {
        public final Bitmap piece;
        public final int number;

        public Cella(Bitmap piece, int number) {
            this.piece = piece;
            this.number = number;
        }
    }

    /** Cuts the picture into the cells and shuffles them by random moves, so the board can be solved. */
    public class BoardAdapter extends BaseAdapter {
        public BoardAdapter(MascheraGioco15 screen, Bitmap bitmap) {
            // The pieces are square: with a 400-pixel-wide picture and gridCount 4 each piece is
            // 100 pixels, and the same side is used down the height, so the picture must be at
            // least gridCount * side tall or createBitmap throws.
            int side = bitmap.getWidth() / gridCount;
            // caselle must already be allocated when this runs; piece i is cut from column i %
            // gridCount and row i / gridCount, and the last place gets no bitmap and becomes the
            // empty one.
            for (int i = 0; i < caselle.length; i++)
                caselle[i] = new Cella(i == caselle.length - 1 ? null
                        : Bitmap.createBitmap(bitmap, i % gridCount * side, i / gridCount * side, side, side), i);
            Random random = new Random();
            int empty = caselle.length - 1;
            // The shuffle only ever makes legal moves from the solved board, so the result can
            // always be solved; tries that leave the board are dropped, so fewer than 300 moves
            // may happen.
            for (int i = 0; i < 300; i++) {
                int next = empty + new int[]{-gridCount, gridCount, -1, 1}[random.nextInt(4)];
                // The target must also share the empty place's row or column, which rejects a step
                // of one across a row end, for example from empty 4 (row 1, column 0) to 3 (row 0,
                // column 3).
                if (next >= 0 && next < caselle.length && (next / gridCount == empty / gridCount || next % gridCount == empty % gridCount)) {
                    swap(next, empty);
                    empty = next;
                }
            }
            enabled = true;
        }

        /**
         * Finds the empty place by its null piece; the loop has no bound, so it relies on one
         * piece without a bitmap being on the board.
         */
        int empty() {
            for (int i = 0; ; i++)
                if (caselle[i].piece == null)
                    return i;
        }

        void swap(int a, int b) {
            Cella c = caselle[a];
            caselle[a] = caselle[b];
            caselle[b] = c;
        }

        @Override
        public int getCount() {
            return caselle.length;
        }

        @Override
        public Object getItem(int position) {
            return caselle[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and the empty place gets a null bitmap, which leaves its
            // view blank.
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(MascheraGioco15.this);
            view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            view.setImageBitmap(caselle[position].piece);
            return view;
        }
    }
}
