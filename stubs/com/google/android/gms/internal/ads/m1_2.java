package com.google.android.gms.internal.ads;

/** Stand-in for a piece of the ads SDK's internals (not served): a load request with its query t. No ad is loaded or shown. */
public class m1_2 {
    public String t;
}
