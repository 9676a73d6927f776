package app.result;

/** DialogUtils under another name. */
public final class MessageBar extends DialogUtils {

    private MessageBar() {
    }
}
