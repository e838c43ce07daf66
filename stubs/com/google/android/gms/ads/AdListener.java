/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served here), with the callbacks the
 * app's code overrides. No ad network is reached: see InterstitialAd.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** No ad could be loaded. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was loaded. */
    public void onAdLoaded() {
    }
}
