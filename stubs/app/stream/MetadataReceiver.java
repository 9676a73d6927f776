package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a listener of ad metadata. No ad is loaded or shown. */
public interface MetadataReceiver {
    void onMetadataChanged(AdMetadataInfo metadata);
}
