// Stand-in for Google Mobile Ads' InitializationStatus: what MobileAds.initialize reports. The
// stand-in has no ad adapters to report on; only toString() is read by the app.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
