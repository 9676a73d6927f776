package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the lookup of an ad source. No ad is loaded or shown. */
public interface SourceResolver {
    AdSource getSource(SourceRequest request);
}
