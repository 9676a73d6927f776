package result;

import android.app.Activity;
import android.content.Intent;

import app.result.AppContext;
import app.ui.tasks.PagedScreen;

/**
 * Closes the edit form once its item is stored (DispatchRunnable code 6): mode 2 (a new item)
 * returns RESULT_FIRST_USER, mode 1 (a changed one) returns RESULT_OK with the item kept as the
 * current one.
 */
public class SaveResultTask implements Runnable {
    private final PagedScreen screen;
    private final int mode;

    public SaveResultTask(PagedScreen screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            // A new item: its nation's list has it (code 6), the collection's list gets it here.
            AppContext.data.coins.add(screen.coin);
            screen.setResult(Activity.RESULT_FIRST_USER);
        } else {
            AppContext.data.current = screen.coin;
            screen.setResult(Activity.RESULT_OK, new Intent());
        }
        screen.finish();
    }
}
