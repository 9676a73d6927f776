package actions;

import app.actions.NegativeButtonListener;

/** The "no" of a confirmation of the settings screen: the dialog closes and nothing else happens. */
public final class MigrateCancelListener {
    public static final NegativeButtonListener INSTANCE = NegativeButtonListener.INSTANCE;

    private MigrateCancelListener() {
    }
}
