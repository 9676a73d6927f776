package grid;

import android.text.SpannableStringBuilder;

import app.model.Coin;

/**
 * The cells of one page of a grid, row by row: the item of each cell (an empty cell holds an item
 * with id 0), its kind (-1 for a wanted item, else its place; positions and kinds are one table),
 * its state, its rank and the two labels built for it (index row * cols + col).
 */
public class FotoGridMetrics {

    public final int rows, cols, mode;
    public final Coin[][] cells;
    public final int[][] kinds, positions, states, values;
    public final SpannableStringBuilder[][] builders;

    public FotoGridMetrics(int rows, int cols, int mode) {
        this.rows = rows;
        this.cols = cols;
        this.mode = mode;
        cells = new Coin[rows][cols];
        for (Coin[] row : cells) {
            for (int x = 0; x < cols; x++) {
                row[x] = new Coin(null);
            }
        }
        kinds = positions = new int[rows][cols];
        states = new int[rows][cols];
        values = new int[rows][cols];
        builders = new SpannableStringBuilder[rows * cols][2];
    }

    /** The kind of the cell at a grid position (row * cols + col). */
    public int indexAt(int position) {
        return positions[position / cols][position % cols];
    }

    /** Takes again the rank of every placed item, which changes as items are edited. */
    public void refresh() {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                if (cells[y][x].id != 0) {
                    values[y][x] = cells[y][x].rank;
                }
            }
        }
    }
}
