/*
 * A minesweeper screen that builds its views in onCreate and sets the board off the main thread.
 * The shared fields (size, mine count, revealed count) drive both the Board and the tap handler.
 * Board is the mine layout, the open state and the grid's adapter all at once: its constructor
 * places the mines and stores itself in adapter. onItemClick changes board.open and revealed, then
 * asks adapter to redraw, so it expects board to be set before the first tap.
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

import java.util.Arrays;
import java.util.Random;

import app.dispatch.DispatchRunnable;
import app.result.AppContext;
import app.result.BaseActivity;
import app.result.DialogUtils;
import it.dv.pocket.engine.R;

/**
 * Minesweeper: DispatchRunnable code 23 lays a new Board, UiTaskRunnable kind 28 shows it. A tap
 * opens a tile; the game is lost on a mine and won when only mines stay closed.
 */
public class MascheraGiocoMine extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * An 8-column grid of 64 tiles gives 8 rows. revealed counts only safe tiles the player has
     * opened, so the game is won when it reaches 64 - 10 = 54.
     */
    public int columns = 8, tileCount = 64, mineCount = 10, revealed;
    public GridView grid;
    public BaseAdapter adapter;
    public Board board;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.mine_game_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tiles = new TextView(this);
        // onItemClick finds this view by its id to show how many tiles are still closed.
        tiles.setId(R.id.txtNumTessere);
        layout.addView(tiles);
        TextView mines = new TextView(this);
        mines.setId(R.id.txtNumMine);
        layout.addView(mines);
        grid = new GridView(this);
        // The activity itself takes the taps on the grid tiles.
        grid.setOnItemClickListener(this);
        layout.addView(grid);
        setContentView(layout);
        // board is not set here; the runnable run on the executor lays the board.
        AppContext.executors.executor.execute(new DispatchRunnable(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tile already open is ignored, so each safe tile adds to revealed at most once. After a
        // loss every tile is open, so every later tap stops here.
        if (board.open[position])
            return;
        board.open[position] = true;
        if (board.mines[position]) {
            // Opening every tile makes getView show every mine and every number.
            Arrays.fill(board.open, true);
            DialogUtils.showMessage(this, getString(R.string.game_lost), 5000L);
        } else if (++revealed == tileCount - mineCount) {
            DialogUtils.showMessage(this, getString(R.string.game_won), 5000L);
        }
        ((TextView) findViewById(R.id.txtNumTessere)).setText(String.valueOf(tileCount - revealed));
        // Redraws the grid so the newly opened tiles show their contents.
        adapter.notifyDataSetChanged();
    }

    /** The mines, laid at random, and the open tiles; an open tile shows its neighbouring mines. */
    public class Board extends BaseAdapter {
        /**
         * Both arrays are indexed by grid position, 0 to tileCount - 1, and are sized from the
         * fields when the Board is created.
         */
        public final boolean[] mines = new boolean[tileCount], open = new boolean[tileCount];

        public Board(MascheraGiocoMine game) {
            Random random = new Random();
            // laid grows only when a tile without a mine gets one, so repeated random picks are
            // retried and exactly mineCount distinct tiles hold mines. The loop ends only if
            // mineCount is at most tileCount.
            for (int laid = 0; laid < mineCount; ) {
                int i = random.nextInt(tileCount);
                if (!mines[i]) {
                    mines[i] = true;
                    laid++;
                }
            }
            // From here on the activity's adapter is this board, which onItemClick redraws.
            adapter = this;
        }

        /**
         * Counts mines in the 3×3 block around a tile, skipping cells off the grid. For tile 9
         * (row 1, column 1) it checks rows 0–2 and columns 0–2. For tile 7 (column 7), column 8
         * fails c < columns. The tile itself is in the block, but a number is shown only for a
         * tile without a mine.
         */
        int around(int tile) {
            int count = 0;
            for (int r = tile / columns - 1; r <= tile / columns + 1; r++)
                for (int c = tile % columns - 1; c <= tile % columns + 1; c++)
                    if (r >= 0 && c >= 0 && c < columns && r * columns + c < tileCount && mines[r * columns + c])
                        count++;
            return count;
        }

        @Override
        public int getCount() {
            return tileCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile view is reused when the grid gives one.
            TextView view = convertView != null ? (TextView) convertView : new TextView(MascheraGiocoMine.this);
            // -1 is MATCH_PARENT, so a tile fills its column and is 120 pixels high.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, 120));
            view.setGravity(Gravity.CENTER);
            // A closed tile shows "#", an open mine "*", and any other open tile its count of
            // neighbouring mines, "0" included.
            view.setText(!open[position] ? "#" : mines[position] ? "*" : String.valueOf(around(position)));
            return view;
        }
    }
}
