package grid;

import app.model.Nation;

/** The countries of the grid screen, rows x columns (a free cell holds an empty country). */
public class TableGrid {
    public final int rows, columns;
    public final Nation[][] cells;
    /** The grid is read by columns, so mirror() turns it upside down instead of left to right. */
    public final boolean vertical;

    public TableGrid(int rows, int columns, boolean vertical) {
        this.rows = rows;
        this.columns = columns;
        this.vertical = vertical;
        cells = new Nation[rows][columns];
    }

    public void mirror() {
        if (vertical) {
            for (int y = 0; y < rows / 2; y++) {
                Nation[] row = cells[y];
                cells[y] = cells[rows - 1 - y];
                cells[rows - 1 - y] = row;
            }
            return;
        }
        for (Nation[] row : cells)
            for (int x = 0; x < columns / 2; x++) {
                Nation cell = row[x];
                row[x] = row[columns - 1 - x];
                row[columns - 1 - x] = cell;
            }
    }
}
