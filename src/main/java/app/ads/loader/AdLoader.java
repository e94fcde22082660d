/*
 * Loads one ad per instance and reports every outcome to an EmptyAdListener. The config-map
 * constructor picks a native ad or an adaptive banner from the SDK level and from which keys hold
 * non-empty strings. It falls back from native to banner when the layout type is missing or the
 * native load fails, and reports code 404 when nothing fits. The key-based constructors build a
 * Mobile Ads interstitial and translate its SDK callbacks into listener calls. destroy drops the
 * ads and detaches the interstitial callback.
 */
package app.ads.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.ads.google.adaptive.AdaptiveBannerAd;
import app.ads.google.nativead.NativeAdView;
import app.ads.listener.EmptyAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.common.log.LogUtil;

import java.util.Map;

public class AdLoader {
    /**
     * Loaders kept for the whole process (AdFactory.initInterstitial / initBanner).
     */
    public static AdLoader sharedInterstitial;
    public static AdLoader sharedBanner;

    private Context context;

    /**
     * Keys read are "GoogleNative" and "GoogleAdaptive" (ad unit strings), "GoogleNative_TYPE" (a
     * NativeAdView.LayoutType) and "GoogleAdaptive_WH" (an int[] of two values); the interstitial
     * constructors leave it null.
     */
    private Map<String, Object> config;

    private EmptyAdListener listener;

    private AdaptiveBannerAd adaptiveAd;
    private NativeAdView nativeAd;
    private InterstitialAd interstitialAd;


    public AdLoader(Context context, Map<String, Object> config, EmptyAdListener listener) {
        // Keeps only the application context, so a loader stored in the static fields does not
        // keep a caller's Activity reachable.
        this.context = context.getApplicationContext();
        this.config = config;
        this.listener = listener;
        // Loading starts inside the constructor, so the listener given here receives the results
        // and there is no separate load call.
        loadByPlatform();
    }

    /**
     * Full-screen ad: loads the interstitial adKey and shows it as soon as it is loaded.
     */
    public AdLoader(Context context, String appKey, String adKey) {
        this(context, appKey, adKey, false);
    }

    /**
     * preload: only load the interstitial and keep it (the shared loaders), without showing it.
     * The listener is set afterwards with setAdListener; callbacks come later on the main thread.
     */
    public AdLoader(Context context, String appKey, String adKey, final boolean preload) {
        this.context = context.getApplicationContext();
        // The SDK callback is installed before loadAd starts the request, so the load result
        // cannot arrive before the listener bridge exists.
        MobileAds.initialize(this.context, appKey);
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(adKey);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The null check is needed because a preloading loader gets its listener through
                // setAdListener only after this constructor has started loading.
                if (listener != null) {
                    listener.onLoaded();
                }
                // A preloaded ad is kept without being shown; any other instance shows the ad the
                // moment it loads.
                if (!preload && interstitialAd != null) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onViewReady();
                }
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setAdListener(EmptyAdListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the ad view to onViewAttached, which is the only way this class hands its native or
     * banner view to a caller.
     */
    private void notifyViewShown(View ad) {
        if (listener != null) {
            listener.onViewAttached(ad);
        }
    }

    /**
     * Returns the value only when it is a non-empty String; a missing, null or empty value yields
     * null, and a non-String value makes the cast throw.
     */
    private String getConfigString(String key) {
        if (this.config != null && !TextUtils.isEmpty((String) this.config.get(key))) {
            return (String) this.config.get(key);
        } else {
            return null;
        }
    }


    private void reportConfigMissing() {
        if (listener != null) {
            listener.onError(404);
        }
    }

    private void loadByPlatform() {
        if (config == null) {
            reportConfigMissing();
            return;
        }
        // On API 22 only the banner is tried. On every other level native is preferred and the
        // banner is the fallback, e.g. a config with only "GoogleAdaptive" set skips native and
        // loads the banner.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (!TextUtils.isEmpty(getConfigString("GoogleAdaptive"))) {
                loadAdaptive();
            } else {
                reportLoadFailed();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty(getConfigString("GoogleNative"))) {
                    loadNative();
                } else if (!TextUtils.isEmpty(getConfigString("GoogleAdaptive"))) {
                    loadAdaptive();
                } else {
                    reportLoadFailed();
                }
            } else {
                if (!TextUtils.isEmpty(getConfigString("GoogleNative"))) {
                    loadNative();
                } else if (!TextUtils.isEmpty(getConfigString("GoogleAdaptive"))) {
                    loadAdaptive();
                } else {
                    reportLoadFailed();
                }
            }
        }
    }

    private void loadAdaptive() {
        // The banner needs exactly two values under "GoogleAdaptive_WH"; if they are absent or the
        // length differs, 404 goes straight to the listener and nothing else is tried.
        int[] wh = (int[]) config.get("GoogleAdaptive_WH");
        if (wh == null || wh.length != 2) {
            LogUtil.log("");
            listener.onError(404);
            return;
        }
        // Relays banner events: any error becomes the loader's 404, messages are forwarded, and
        // when the banner is ready its own view goes to onViewAttached.
        adaptiveAd = new AdaptiveBannerAd(context, getConfigString("GoogleAdaptive"), wh[0], wh[1], new EmptyAdListener() {
            @Override
            public void onError(int code) {
                reportLoadFailed();
            }

            @Override
            public void onMessage(String message) {

                if (listener != null) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onViewReady() {
                notifyViewShown(adaptiveAd.getAdView());
            }
        });

    }

    /**
     * Calls the listener without a null check, so the config constructor needs a non-null listener
     * whenever a load can fail.
     */
    private void reportLoadFailed() {
        listener.onError(404);
    }

    private void loadNative() {

        // When no layout type is stored, the native unit is skipped and the same banner-or-404
        // fallback runs as on a native load error.
        NativeAdView.LayoutType type = (NativeAdView.LayoutType) config.get("GoogleNative_TYPE");
        if (type == null) {
            LogUtil.log( "原生广告 加载原生属性错误");
            if (!TextUtils.isEmpty(getConfigString("GoogleAdaptive"))) {
                loadAdaptive();
            } else {
                reportLoadFailed();
            }
            return;
        }

        nativeAd = new NativeAdView(context, getConfigString("GoogleNative"),
                type,
                new EmptyAdListener() {

                    @Override
                    public void onError(int code) {
                        // A native load failure falls back to the adaptive banner when that key is
                        // set, so one loader can end up showing either ad.
                        if (!TextUtils.isEmpty(getConfigString("GoogleAdaptive"))) {
                            loadAdaptive();
                        } else {
                            reportLoadFailed();
                        }
                    }

                    @Override
                    public void onMessage(String message) {
                        if (listener != null) {
                            listener.onMessage(message);
                        }
                    }

                    @Override
                    public void onLoaded() {
                        nativeAd.reset();
                    }

                    @Override
                    public void onViewReady() {
                        notifyViewShown(nativeAd);
                    }
                });
    }

    //销毁对象
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.reset();
            nativeAd = null;
        }
        if (adaptiveAd != null) {
            adaptiveAd = null;
        }
        if (interstitialAd != null) {
            // Detaching the SDK callback keeps a late load or close event from reaching the
            // listener, or from showing the ad, after destroy.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }


}
