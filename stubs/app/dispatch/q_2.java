package app.dispatch;

import java.util.List;

/**
 * Stands in for the database library's query-interceptor database (obfuscated name): the query
 * callback that UiTaskRunnable kind 1 reports to. No constructor of UiTaskRunnable builds that kind.
 */
public class q_2 {
    public QueryCallback k;

    public interface QueryCallback {
        void a(String sql, List<?> args);
    }
}
