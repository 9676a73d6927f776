package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the metadata of an ad. No ad is loaded or shown. */
public class AdMetadataInfo {
}
