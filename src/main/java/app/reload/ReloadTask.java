package app.reload;

import app.tables.BaseTable;

/** Draws the table again after one of its rows changed. */
public class ReloadTask implements Runnable {
    private final BaseTable table;

    public ReloadTask(BaseTable table) {
        this.table = table;
    }

    @Override
    public void run() {
        table.observable.notifyChanged();
    }
}
