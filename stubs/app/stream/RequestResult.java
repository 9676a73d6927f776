package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the outcome of a network request: a value or an error. No ad is loaded or shown. */
public class RequestResult<T> {
    public final T value;
    public final RequestError error;

    public RequestResult(T value) {
        this.value = value;
        this.error = null;
    }

    public RequestResult(RequestError error) {
        this.value = null;
        this.error = error;
    }
}
