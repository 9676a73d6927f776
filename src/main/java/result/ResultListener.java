package result;

import callback.ActivityResultListener;

/** callback.ActivityResultListener under the name the result dispatcher implements. */
public interface ResultListener extends ActivityResultListener {
}
