package ralrarex.android.ads;

import ralrarex.android.ui.IApplication;

/**
 * The ad banner slot of the HUD. No ad network is joined, so a started banner never shows an
 * ad and the house banner keeps the slot.
 */
public final class AdBannerView {
    private boolean started;

    /** Height of the banner slot in pixels: 50 dp. */
    public static int getBannerHeight() {
        IApplication app = IApplication.getInstance();
        return 50 * (app != null ? app.getDensity() : 100) / 100;
    }

    /** Asks for ads; none is served. */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Whether an ad is on screen: never. */
    public boolean isShowing() {
        return false;
    }
}
