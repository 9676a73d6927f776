/*
 * Accepts the search the filter screen returns to the statistics screen, but only for an OK result
 * with extras. It stores that search on the screen before refreshing, so the statistics are
 * computed from the new search.
 */
package dispatch;

import android.app.Activity;

import callback.ActivityResult;
import callback.ActivityResultListener;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;

/** Takes the search the filter screen returns to the statistics screen and computes them again. */
public class StatisticsFilterCallback implements ActivityResultListener {

    private final MascheraStatistiche screen;

    public StatisticsFilterCallback(MascheraStatistiche screen) {
        this.screen = screen;
    }

    @Override
    public void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        if (result.resultCode == Activity.RESULT_OK && result.data != null && result.data.getExtras() != null) {
            screen.searchCriteria = result.data.getExtras().getParcelable("criterioRicerca");
            screen.refreshStatistics();
        }
    }
}
