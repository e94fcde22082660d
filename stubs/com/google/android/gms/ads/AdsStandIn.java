// Test hook of the Google Mobile Ads stand-ins (not part of the real library; the app never calls
// it). Normally no ad is ever served: every load ends in the ad's failure callback with
// AdRequest.ERROR_CODE_NO_FILL. setNextLoadSucceeds(true) makes the next single load (of any ad
// kind) succeed instead; reset() clears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdsStandIn {
    private static boolean nextLoadSucceeds;
    private static Handler mainHandler;

    private AdsStandIn() {
    }

    public static synchronized void setNextLoadSucceeds(boolean succeeds) {
        nextLoadSucceeds = succeeds;
    }

    public static synchronized void reset() {
        nextLoadSucceeds = false;
    }

    /** Whether the load starting now succeeds; uses up the test's one-shot permission. */
    public static synchronized boolean takeLoadResult() {
        boolean ok = nextLoadSucceeds;
        nextLoadSucceeds = false;
        return ok;
    }

    /** Ad callbacks are delivered asynchronously on the main looper. */
    public static void post(Runnable r) {
        synchronized (AdsStandIn.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
