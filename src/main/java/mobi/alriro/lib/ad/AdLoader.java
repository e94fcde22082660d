package mobi.alriro.lib.ad;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of the ad view loaders: loadAdView puts an ad for adID into adBanner, clearAdView releases
 * it.
 */
public abstract class AdLoader {
    public abstract void loadAdView(Context activity, ViewGroup adBanner, String adID);

    public abstract void clearAdView();
}
