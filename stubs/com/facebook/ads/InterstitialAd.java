// Stand-in for Facebook Audience Network's InterstitialAd. loadAd fetches nothing: the listener
// gets onError(this, AdError.NO_FILL) on the main looper, or, when a test allowed it
// (com.google.android.gms.ads.AdsStandIn), the ad is loaded and onAdLoaded is called. show() of a
// loaded ad shows nothing on screen: it uses the ad up and reports displayed then dismissed.
package com.facebook.ads;

import android.content.Context;

import com.google.android.gms.ads.AdsStandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        final boolean ok = AdsStandIn.takeLoadResult();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                InterstitialAdListener l = listener;
                if (l == null) return;
                if (ok) l.onAdLoaded(InterstitialAd.this);
                else l.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) l.onInterstitialDisplayed(InterstitialAd.this);
                l = listener;
                if (l != null) l.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
