package app.requests;

/** A picture of the collection as the image loader asks for it, by its key (see ActionTask kind 2). */
public final class PictureRequest {
    public final String key;

    public PictureRequest(String key) {
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PictureRequest && key.equals(((PictureRequest) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
