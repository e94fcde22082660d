// The stand-in's RewardedVideoAd (behind MobileAds.getRewardedVideoAdInstance). loadAd fetches
// nothing: the listener gets onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main
// looper, or, when a test allowed it (AdsStandIn), the ad becomes loaded and
// onRewardedVideoAdLoaded is called. show() of a loaded ad plays nothing: it uses the ad up and
// reports opened, started, completed, onRewarded (type "reward", amount 1) and closed, in that order.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class StandInRewardedVideoAd implements RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean ok = AdsStandIn.takeLoadResult();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = ok;
                RewardedVideoAdListener l = listener;
                if (l == null) return;
                if (ok) l.onRewardedVideoAdLoaded();
                else l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (destroyed || l == null) return;
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewardedVideoCompleted();
                l.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                l.onRewardedVideoAdClosed();
            }
        });
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void destroy(Context context) {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
