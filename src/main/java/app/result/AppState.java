package app.result;

/** State of the current run. */
public final class AppState {

    /** Whether the dialog asking to rate the app may be shown. */
    public static boolean showRateDialog = true;

    private AppState() {
    }
}
