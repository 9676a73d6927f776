package app.dispatch;

import java.util.List;

/**
 * Stands in for the database library's helper: the DAO that ArgumentDispatchRunnable kind 0 (built by
 * no constructor) saves through.
 */
public class DatabaseHelper {
    public Dao dao;

    public interface Dao {
        void save(String tag, List<?> items);
    }
}
