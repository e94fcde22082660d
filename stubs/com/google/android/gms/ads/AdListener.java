// Stand-in for Google Mobile Ads' AdListener (old API with int error codes): callbacks of a banner or
// interstitial ad, all empty by default. Called on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
