// Stand-in for Google Mobile Ads' MobileAds. initialize() starts nothing; the completion listener is
// called on the main looper with a status naming no adapters. getRewardedVideoAdInstance gives a
// rewarded video ad that loads like the other stand-in ads (see AdsStandIn).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static float appVolume = 1f;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public String toString() {
                        return "InitializationStatus{no ad adapters (stand-in)}";
                    }
                });
            }
        });
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }
}
