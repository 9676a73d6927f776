package stats;

import app.result.BaseActivity;

/** Base of the statistics screens (a result target of ResultDispatcher kind 13). */
public class StatsScreen extends BaseActivity {
}
