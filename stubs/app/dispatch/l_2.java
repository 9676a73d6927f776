package app.dispatch;

/**
 * Stands in for the database library's invalidation tracker (obfuscated name): only the state
 * that UiTaskRunnable kind 0 resets. No constructor of UiTaskRunnable builds that kind.
 */
public class l_2 {
    public boolean f;
    public b_2 h;

    /** Observed-table state: one trigger flag per table and the needs-sync flag. */
    public static class b_2 {
        public boolean[] b;
        public boolean d;
    }
}
