package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the outcome of a network request. No ad is loaded or shown. */
public class RequestResult<T> {
    public RequestResult(RequestError error) {
    }
}
