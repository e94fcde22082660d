// Stand-in for Google Mobile Ads' AdLoader (old API, unified native ads). loadAd never fetches
// anything: the AdListener gets onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main looper, or,
// when a test allowed it (AdsStandIn), the native-ad listener gets an ad with empty texts and the
// AdListener gets onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean ok = AdsStandIn.takeLoadResult();
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                    });
                    if (adListener != null) adListener.onAdLoaded();
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
