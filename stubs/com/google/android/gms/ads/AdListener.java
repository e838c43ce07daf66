/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here), with the shrunk member
 * names the app's code overrides. No ad network is reached: see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void a() {
    }

    /** No ad could be loaded. */
    public void b() {
    }

    /** An ad was loaded. */
    public void c() {
    }
}
