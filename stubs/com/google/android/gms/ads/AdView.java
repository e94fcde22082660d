// Stand-in for Google Mobile Ads' AdView: an empty banner view. loadAd never fetches anything: the
// listener gets onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper, or onAdLoaded when
// a test allowed it (AdsStandIn). After destroy() no callback is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean ok = AdsStandIn.takeLoadResult();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = adListener;
                if (destroyed || l == null) return;
                if (ok) l.onAdLoaded();
                else l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
