/*
 * Builds AdLoader instances: two lazily filled static slots on AdLoader, one for interstitials and
 * one for banners, each built with a final argument of true, plus a fresh loader built with false
 * on every createAd call.
 */
package com.example.module_adview_google.activity;

import android.content.Context;

import app.ads.loader.AdLoader;

public class AdFactory {
    public static void initInterstitial(Context context, String appKey, String adKey) {
        // Only the first call creates the shared loader; later calls keep it even when they pass
        // different context or keys.
        if (AdLoader.sharedInterstitial == null) {
            AdLoader.sharedInterstitial = new AdLoader(context, appKey, adKey, true);
        }
    }

    public static void initBanner(Context context, String appKey, String adKey) {
        if (AdLoader.sharedBanner == null) {
            AdLoader.sharedBanner = new AdLoader(context, appKey, adKey, true);
        }
    }

    public static AdLoader createAd(Context context, String appKey, String adKey) {
        return new AdLoader(context, appKey, adKey, false);
    }
}
