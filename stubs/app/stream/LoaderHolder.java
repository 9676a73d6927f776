package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the holder of a load session. No ad is loaded or shown. */
public class LoaderHolder {
    public Object session;
}
