package app.actions;

/** GraphConfig under the name the actions read settings by. */
public class Preferences extends GraphConfig {

    /** The answer to the rate-the-app prompt (2: the store page was opened). */
    public static void setRateStatus(int status) {
        put("RATE_STATUS", String.valueOf(status));
    }
}
