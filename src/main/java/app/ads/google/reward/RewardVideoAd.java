/*
 * Maps the SDK's rewarded video ad onto the app's AdListener. Each load takes the MobileAds
 * instance for the context, installs a new listener on it and starts a request for adId. Only
 * load, open, close and load failure are forwarded. Start, completion, reward and leaving the app
 * are ignored, so the listener never learns whether a reward was earned.
 */
package app.ads.google.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.ads.listener.AdListener;

/**
 * Rewarded video ad. load reports onLoaded or onError, then onViewReady when it opens and onClosed
 * when it is closed.
 */
public class RewardVideoAd {
    /**
     * The instance obtained by the latest load.
     */
    private RewardedVideoAd rewardedVideoAd;

    public void load(Context context, String adId, final AdListener listener) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // A new listener is set on every load, replacing the one an earlier load installed.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onViewReady();
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onClosed();
            }

            @Override
            public void onRewarded(RewardItem reward) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onError(errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        // The listener is installed before loadAd so no load result can be missed.
        rewardedVideoAd.loadAd(adId, new AdRequest.Builder().build());
    }
}
