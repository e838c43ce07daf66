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
	 * a() and b() both set adClosed, letting the boot screen leave.
	 */
	@Override
	public final void a() {
		// 広告の終了を通知
		this.loader.form.adClosed = true;
	}


	@Override
	public final void b() {
		// 広告の終了を通知
		this.loader.form.adClosed = true;

	}

	/**
	 * showAd() checks isLoaded() first.
	 */
	@Override
	public final void  c() {
		loader.form.showAd();
	}

}
