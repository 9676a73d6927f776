package callback;

import android.content.Intent;

/** The outcome of a screen started for a result: its result code and the data it sent back. */
public class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
