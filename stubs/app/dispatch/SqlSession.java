package app.dispatch;

import java.util.List;

/**
 * Stands in for the database library's connection holder: the connection that DispatchRunnable
 * code 0 (built by no constructor) opens a transaction on.
 */
public class SqlSession {
    public Connection connection;

    public interface Connection {
        void execute(String sql, List<?> args);
    }
}
