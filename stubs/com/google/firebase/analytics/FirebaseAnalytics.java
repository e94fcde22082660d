// Stand-in for Firebase Analytics: logEvent sends nothing anywhere; it logs the event to logcat and
// records it in memory, where a test reads it through AnalyticsStandIn.getEvents().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        AnalyticsStandIn.record(name, copy);
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + copy);
    }
}
