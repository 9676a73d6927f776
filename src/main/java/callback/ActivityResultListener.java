package callback;

/** Receives the {@link ActivityResult} of a screen started for a result. */
public interface ActivityResultListener {
    void onActivityResult(Object result);
}
