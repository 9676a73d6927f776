package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): a call kept with its argument for later. No ad is loaded or shown. */
public abstract class DeferredCall {
    public Object argument;

    public abstract void invoke(Object argument);
}
