package app.result;

/** DialogUtils under another name. */
public final class Messages extends DialogUtils {

    private Messages() {
    }
}
