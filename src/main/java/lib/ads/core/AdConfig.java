package lib.ads.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad unit id of each ad placement of the app ("Gift" on the home screen, the editors'
 * "QuickLite_Back_*" interstitials). An unknown placement gets the default interstitial unit.
 */
public class AdConfig {
    public static final String defaultInterstitialId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    private static AdConfig instance;
    private final Map<String, String> adIds = new HashMap<>();

    private AdConfig() {
        adIds.put("Gift", "YOUR_ADMOB_GIFT_UNIT_ID");
        adIds.put("QuickLite_Back_Onepic", defaultInterstitialId);
        adIds.put("QuickLite_Back_Collage", defaultInterstitialId);
        adIds.put("QuickLite_Back_Multi", defaultInterstitialId);
    }

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public String getAdId(String placement) {
        String id = adIds.get(placement);
        return id != null ? id : defaultInterstitialId;
    }
}
