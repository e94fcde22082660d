// Stand-in for Google Mobile Ads' UnifiedNativeAd (old API): the assets of a loaded native ad. The
// stand-in's ads (see AdLoader) have empty texts.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return "";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "";
    }

    public void destroy() {
    }
}
