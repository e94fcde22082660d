package app.ads.google.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.listener.AdListener;

/**
 * Interstitial used in place of a rewarded video. load reports onLoaded or onError, then
 * onViewReady when it opens and onClosed when it is closed.
 */
public class RewardInsertAd {
    protected InterstitialAd interstitialAd;

    public void load(Context context, String adId, final AdListener listener) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onMessage("ad failed to load: " + errorCode);
                listener.onError(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onViewReady();
            }

            @Override
            public void onAdClosed() {
                listener.onClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
