package app.requests;

/** A picture of the collection as the image loader asks for it, by its key (see ActionTask kind 2). */
public final class SerializedRequest {
    public final String key;

    public SerializedRequest(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SerializedRequest && key.equals(((SerializedRequest) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
