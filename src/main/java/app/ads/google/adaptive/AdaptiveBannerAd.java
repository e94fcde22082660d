package app.ads.google.adaptive;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.listener.EmptyAdListener;

/**
 * Banner of the given size (dp) that starts loading at once. When it has loaded, the listener gets
 * onLoaded and then onViewReady, and getAdView can be added to the screen.
 */
public class AdaptiveBannerAd {
    private final AdView adView;

    public AdaptiveBannerAd(Context context, String adId, int width, int height, final EmptyAdListener listener) {
        adView = new AdView(context);
        adView.setAdUnitId(adId);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded();
                listener.onViewReady();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onError(errorCode);
            }

            @Override
            public void onAdClosed() {
                listener.onClosed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public View getAdView() {
        return adView;
    }
}
