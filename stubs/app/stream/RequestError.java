package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the error of a network request. No ad is loaded or shown. */
public class RequestError {
}
