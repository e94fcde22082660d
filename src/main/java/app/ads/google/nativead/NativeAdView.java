/*
 * Loads one native ad and draws each ad it delivers inside this FrameLayout. The constructor
 * builds and starts an AdLoader. Its callback notifies the listener, calls showAd, then notifies
 * the listener again. showAd inflates the layout for type, binds headline, optional body and
 * call-to-action, and stores the ad in nativeAd so reset can destroy it and clear the child views.
 * showAd removes neither the old ad nor its view, so reset has to run first, from onLoaded, or the
 * new ad view is added beside the old one.
 */
package app.ads.google.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.listener.EmptyAdListener;
import nocrop.photoeditor.squarequick.R;

/**
 * Native ad that starts loading at once and shows itself inside this view in the layout of its
 * LayoutType. On a new ad the listener first gets onLoaded (the owner resets the previous ad
 * there), then the ad is laid out and onViewReady follows.
 */
public class NativeAdView extends FrameLayout {

    /**
     * Picks the layout showAd inflates: MEDIUM maps to native_ad_medium, and any other value, here
     * SMALL, maps to native_ad_small.
     */
    public enum LayoutType {
        SMALL,
        MEDIUM
    }

    private final LayoutType type;
    /**
     * The ad shown now. showAd sets it and reset destroys and clears it; it is null before the
     * first ad arrives and after reset.
     */
    private UnifiedNativeAd nativeAd;

    public NativeAdView(Context context, String adId, LayoutType type, final EmptyAdListener listener) {
        super(context);
        this.type = type;
        AdLoader adLoader = new AdLoader.Builder(context, adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // onLoaded runs before showAd so the listener can clear the previous ad
                        // before the new view is added. onViewReady comes only after the view is
                        // attached.
                        listener.onLoaded();
                        showAd(ad);
                        listener.onViewReady();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onError(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onClosed();
                    }
                })
                .build();
        // The request starts inside the constructor, so creating the view is enough to begin
        // loading.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        int layout = type == LayoutType.MEDIUM ? R.layout.native_ad_medium : R.layout.native_ad_small;
        // The view is inflated with this view as the parent for layout params but not attached;
        // addView at the end attaches it after its asset views are bound.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(layout, this, false);
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        TextView body = adView.findViewById(R.id.ad_body);
        // ad_body is optional and a layout without it just skips the body. ad_headline and
        // ad_call_to_action are used without a null check, so every layout must contain them.
        if (body != null) {
            body.setText(ad.getBody());
            adView.setBodyView(body);
        }
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(ad.getCallToAction());
        adView.setCallToActionView(callToAction);
        // Called after the asset views are registered so the SDK knows which view shows which
        // asset.
        adView.setNativeAd(ad);
        addView(adView);
    }

    /**
     * Drops the ad shown now, if any, with its views.
     */
    public void reset() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // Child views are removed even when no ad is held.
        removeAllViews();
    }
}
