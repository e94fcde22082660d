package lib.ads.core.loader.gift;

import android.app.Activity;

import app.ads.google.reward.RewardInsertAd;
import app.ads.listener.AdListener;

/**
 * The home screen's gift ad: a full-screen ad that starts loading when the loader is made. The
 * listener hears onLoaded or onError(code), then onViewReady when the shown ad opens and onClosed
 * when it is closed. show does nothing until the ad has loaded.
 */
public class GiftAdLoader extends RewardInsertAd {

    public GiftAdLoader(Activity activity, String adId, final AdListener listener) {
        load(activity, adId, listener);
    }

    public void show(Activity activity) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
