package app.screen;

/**
 * Runs on the application handler; requests the level-up ad for the school screen.
 */
final class AdAttachTask implements Runnable {
	final SchoolScreen form;

	AdAttachTask(SchoolScreen form) {
		this.form = form;
	}

	@Override
	public final void run() {
		// As the boot's InterstitialListener: a closed or failed ad ends the page, a loaded one shows.
		form.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				form.adsDisabled = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				form.adsDisabled = true;
			}

			@Override
			public void onAdLoaded() {
				form.showAd();
			}
		});
		form.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	}
}
