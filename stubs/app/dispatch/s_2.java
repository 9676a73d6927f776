package app.dispatch;

import java.util.List;

/**
 * Stands in for the database library's query-interceptor statement (obfuscated name): its
 * callback, SQL and bound arguments, read by UiTaskRunnable kind 2 (built by no constructor).
 */
public class s_2 {
    public q_2.QueryCallback k;
    public String l;
    public List<Object> m;
}
