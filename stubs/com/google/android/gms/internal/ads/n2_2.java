package com.google.android.gms.internal.ads;

import java.util.List;

import app.stream.PingSender;

/** Stand-in for a piece of the ads SDK's internals (not served): the source of tracking pings: the sender r, the URL builder q and their inputs o, p, k. No ad is loaded or shown. */
public class n2_2 {
    public interface UrlBuilder {
        List<String> b(Object ad, Object params, boolean click, String prefix, String value, Object urls);
    }

    public static class Params {
        public Object c;
    }

    public PingSender r;
    public UrlBuilder q;
    public Object o, k;
    public Params p = new Params();
}
