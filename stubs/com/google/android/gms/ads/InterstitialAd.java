// Stand-in for Google Mobile Ads' InterstitialAd (old API). loadAd never fetches anything: the
// listener gets onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper, or, when a test
// allowed it (AdsStandIn), the ad becomes loaded and onAdLoaded is called. show() of a loaded ad
// shows nothing on screen: it uses the ad up and reports onAdOpened then onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final boolean ok = AdsStandIn.takeLoadResult();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                AdListener l = adListener;
                if (l == null) return;
                if (ok) l.onAdLoaded();
                else l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = adListener;
                if (l != null) l.onAdOpened();
                l = adListener;
                if (l != null) l.onAdClosed();
            }
        });
    }
}
