/*
 * Sets a listener on the boot screen's interstitial and then requests an ad; BootForm posts it to
 * the application handler.
 */
package app.screen;

final class AdLoadTask implements Runnable {
	final BootForm form;

	AdLoadTask(BootForm form) {
		this.form = form;
	}

	@Override
	public final void run() {
		form.interstitial.setAdListener(new InterstitialListener(this));
		form.interstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	}
}
