// Stand-in for Facebook Audience Network's NativeAdsManager: it never loads ads.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** The next loaded ad; null, since none is ever loaded. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
