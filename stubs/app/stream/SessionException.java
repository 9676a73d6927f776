package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the failure of a load session, by code. No ad is loaded or shown. */
public class SessionException extends Exception {
    public SessionException(int code) {
        super("session error " + code);
    }
}
