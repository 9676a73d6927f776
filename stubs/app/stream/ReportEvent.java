package app.stream;

/** Stand-in for a piece of the ads SDK's internals (not served): an event to report, with its label. No ad is loaded or shown. */
public class ReportEvent {
    public Object event;
    public String label;
}
