package app.screen;

/**
 * Reports ad events back to the boot screen.
 */
final class InterstitialListener extends com.google.android.gms.ads.AdListener {
	final AdLoadTask loader;

	InterstitialListener(AdLoadTask loader) {
		this.loader = loader;
	}

	/**
	 * onAdClosed() and onAdFailedToLoad() both set adClosed, letting the boot screen leave.
	 */
	@Override
	public final void onAdClosed() {
		// 広告の終了を通知
		this.loader.form.adClosed = true;
	}


	@Override
	public final void onAdFailedToLoad(int errorCode) {
		// 広告の終了を通知
		this.loader.form.adClosed = true;

	}

	/**
	 * showAd() checks isLoaded() first.
	 */
	@Override
	public final void  onAdLoaded() {
		loader.form.showAd();
	}

}
