package lib.ads.core.loader.gift;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.ads.listener.AdListener;

/**
 * The home screen's gift ad: a full-screen ad that starts loading when the loader is made. The
 * listener hears onLoaded or onError(code), then onViewReady when the shown ad opens and onClosed
 * when it is closed. show does nothing until the ad has loaded.
 */
public class GiftAdLoader {
    private final InterstitialAd interstitialAd;

    public GiftAdLoader(Activity activity, String adId, final AdListener listener) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onMessage("gift ad failed to load: " + errorCode);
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

    public void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
