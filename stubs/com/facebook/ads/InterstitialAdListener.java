// Stand-in for Facebook Audience Network's InterstitialAdListener.
package com.facebook.ads;

/**
 * Interstitial ad callbacks, from loading to dismissal.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
