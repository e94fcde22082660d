// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: called on the main looper when
// MobileAds.initialize is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
