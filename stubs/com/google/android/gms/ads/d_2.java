/*
 * Stand-in for Google Mobile Ads' InterstitialAd under the shrunk name and members the level-up ad
 * code uses (a(String) = setAdUnitId, a() = isLoaded, b() = show). Answers "no ad" like InterstitialAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class d_2 extends InterstitialAd {
    public d_2(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public boolean a() {
        return isLoaded();
    }

    public void b() {
        show();
    }
}
