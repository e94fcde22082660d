/*
 * Loads a medium-rectangle Google Mobile Ads view into a container the caller supplies, and later
 * destroys it. loadAdView builds the view, attaches it, sets a listener that only logs, and starts
 * the request. clearAdView releases the view kept in the shared field, so it only has effect after
 * a load on the same instance.
 */
package mobi.alriro.lib.ad;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Admob 视图
 */
public class AD300_250AdmobLoder extends AdLoader {
    /**
     * Set only by loadAdView. It stays null on SDK level 13, which clearAdView checks for.
     */
    private AdView adView;
    @Override
    public void loadAdView(Context activity, ViewGroup adBanner, String adID) {
        try {
            // On SDK level 13 the whole block is skipped, so nothing is added to adBanner and no
            // request is made.
            if (Build.VERSION.SDK_INT!=13) {
                adView = new AdView(activity);
                adView.setAdUnitId(adID);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // Attached before the request starts, so the view sits in the container even if
                // loading fails.
                adBanner.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.v("AdmobAdLoder", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("AdmobAdLoder", "onAdFailedToLoad:" + errorCode);
                    }

                    @Override
                    public void onAdOpened() {
                        Log.v("AdmobAdLoder", "onAdOpened");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("AdmobAdLoder", "onAdClosed");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.v("AdmobAdLoder", "onAdLeftApplication");
                    }
                });


                adView.loadAd(adRequest);
            }
        }catch (Exception e){
            // Any failure, including an Error, is only printed; the caller gets no signal.
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }


    }

    @Override
    public void clearAdView() {
        if(adView!=null){
            adView.destroy();
        }
    }
}
