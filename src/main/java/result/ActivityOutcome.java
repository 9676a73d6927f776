package result;

import android.content.Intent;

import callback.ActivityResult;

/** The same outcome as callback.ActivityResult, under the name the result dispatcher casts to. */
public class ActivityOutcome extends ActivityResult {

    public ActivityOutcome(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
