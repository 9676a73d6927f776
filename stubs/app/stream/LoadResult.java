package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the result of an ad load. No ad is loaded or shown. */
public class LoadResult {
}
