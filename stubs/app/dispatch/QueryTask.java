package app.dispatch;

/**
 * Stands in for the database library's query task: the target and argument that
 * ScreenActionRunnable kind 0 (built by no constructor) hands to its dispatcher.
 */
public class QueryTask {
    public Dispatcher dispatcher;
    public Object target;
    public Object argument;

    public interface Dispatcher {
        void dispatch(Object target, Object argument);
    }
}
