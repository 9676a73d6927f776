package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the listener ending a load session once its future is done. No ad is loaded or shown. */
public class SessionListener implements Runnable {
    public final LoadSession session;

    public SessionListener(LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        synchronized (session.lock) {
            session.state = 1;
            session.started = false;
        }
    }
}
