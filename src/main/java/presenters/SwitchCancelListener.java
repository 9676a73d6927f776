package presenters;

import app.actions.NegativeButtonListener;

/** The "no" of a confirmation of the settings screen: the dialog closes and nothing else happens. */
public final class SwitchCancelListener {
    public static final NegativeButtonListener INSTANCE = NegativeButtonListener.INSTANCE;

    private SwitchCancelListener() {
    }
}
