/*
 * Stand-in for Google Analytics for Android's GoogleAnalyticsTracker (v1 SDK, not served here; the
 * service is shut down), with the members the app calls; the setter of a page view's variable keeps
 * its shrunk name b, as no build here shows its real one. It sends nothing: it logs the session and
 * page views it is given.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void startNewSession(String accountId, Context context) {
        Log.i(TAG, "session " + accountId);
    }

    /** Page view. */
    public void trackPageView(String page) {
        Log.i(TAG, "page " + page);
    }

    /** Variable sent with the next page view. */
    public void b(String variable) {
        Log.i(TAG, "variable " + variable);
    }

    /** Dispatch: nothing is queued, so nothing is sent. */
    public void dispatch() {
    }

    /** Stop the session. */
    public void stopSession() {
        Log.i(TAG, "stop");
    }
}
