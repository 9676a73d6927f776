package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): the presenter of an ad. No ad is loaded or shown. */
public interface AdPresenter {
}
