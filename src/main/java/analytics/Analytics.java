/*
 * Keeps one static page-view tracker session. start() opens it on the primary account, trackPage()
 * and trackPageVariant() build a page path and record it, and stop() ends the session. Nothing is
 * recorded until start() has run. A non-empty variant moves the session to the secondary account,
 * and the session restarts whenever the account it needs changes.
 */
package analytics;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import ralrarex.android.ui.IApplication;

/**
 * Google Analytics
 * Analytics.start() で記録を開始する。
 * Analyticsをoff にするには Analytics.stop()
 * trackPage: ページを記録する
 */
public final class Analytics {

	// static fields
	private static GoogleAnalyticsTracker tracker;
	private static String primaryAccount = "UA-00000000-2";
	private static String secondaryAccount = "UA-00000000-1";
	private static String currentAccount;

	// public methods
	public static void start() {
		startTracker(primaryAccount);
	}

	public static void trackPage(String inPage) {
		trackPageVariant(inPage, null);
	}

	protected static void trackPageVariant(String inPage, String inVariable) {
		if (null == tracker)
			return;

		IApplication app = IApplication.getInstance();

		// choose account
		String account = primaryAccount;
		// Comparing with currentAccount below means that alternating plain and variant pages
		// restarts the session on each switch.
		if (null != inVariable && 0 < inVariable.length())
			account = secondaryAccount;

		// restart
		if (null == currentAccount || !currentAccount.equals(account))
			startTracker(account);

		String page = null != inPage ? inPage : "";
		if (!page.startsWith("/")) {
			page = "/" + page;
		}
		final String root = "/" + app.getPackageName();
		// The package name is the first path segment. For example, page "menu" in package a.b
		// becomes "/a.b/menu", and with variant "x" it becomes "/a.b/menu/x".
		page = root + page;
		if (null != inVariable && 0 < inVariable.length()) {
			tracker.b(inVariable);
			page += "/" + inVariable;
		}

		tracker.trackPageView(page);
		dispatch();
	}

	public static void stop() {
		if (null != tracker)
			tracker.stopSession();
		tracker = null;
		currentAccount = null;

	}

	private static void startTracker(String inAccount) {
		if (null != tracker)
			stop();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(inAccount, IApplication.getInstance());
		currentAccount = inAccount;
	}

	public static void dispatch() {
		if (null != tracker)
			tracker.dispatch();
	}
}
