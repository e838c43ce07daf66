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
		form.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	}
}
