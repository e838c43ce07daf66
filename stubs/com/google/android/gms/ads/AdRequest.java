/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (the SDK is not served here).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
