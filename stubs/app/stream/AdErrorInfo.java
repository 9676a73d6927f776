package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the details of an ad error. No ad is loaded or shown. */
public class AdErrorInfo {
}
