/*
 * Stand-in for Google Analytics for Android's GoogleAnalyticsTracker (v1 SDK, not served here; the
 * service is shut down), with the shrunk member names the app calls. It sends nothing: it logs the
 * session and page views it is given.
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
    public void a(String page) {
        Log.i(TAG, "page " + page);
    }

    /** Variable sent with the next page view. */
    public void b(String variable) {
        Log.i(TAG, "variable " + variable);
    }

    /** Dispatch: nothing is queued, so nothing is sent. */
    public void b() {
    }

    /** Stop the session. */
    public void d() {
        Log.i(TAG, "stop");
    }
}
