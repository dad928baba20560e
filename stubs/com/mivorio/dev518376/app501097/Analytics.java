/*
 * Stand-in for the app's analytics service, which is not part of this project: every event is
 * written to the log instead of being sent anywhere.
 */
package com.mivorio.dev518376.app501097;

import android.util.Log;

public final class Analytics {
    static final String TAG = "Analytics";

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
