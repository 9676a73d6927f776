package app.stream;

import java.util.List;

/** Stand-in for a piece of the ads SDK's internals (not served): the sender of tracking pings. No ad is loaded or shown. */
public interface PingSender {
    void send(List<String> urls, int mode);
}
