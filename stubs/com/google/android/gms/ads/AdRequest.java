/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (the SDK is not served here).
 */
package com.google.android.gms.ads;

public final class AdRequest {
    /** The request worked, but no ad was there to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
