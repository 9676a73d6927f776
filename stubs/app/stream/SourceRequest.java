package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a request for an ad source. No ad is loaded or shown. */
public class SourceRequest {
}
