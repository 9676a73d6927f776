package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the delivery of network responses. No ad is loaded or shown. */
public interface RequestHandler {
}
