/*
 * Tests the order of groups that BackgroundBeans.getStickers gives the background picker. groups()
 * reduces each item to its banner icon name, so a whole order is checked with one list. The tests
 * cover the simple mode, an order saved in the "Sort" preferences, and the ad and pro locks in
 * BannerManager. Groups are added through the static BaseCollageActivity.bgList and the static
 * AppHelper flags, and BgScreens.prepare runs before each test.
 */
package mobi.alriro.module_bgview.newbgview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import app.background.BgItem;
import app.banner.BannerManager;
import app.banner.ui.BgScreens;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the background picker's group order rests on (simpleBgMode, the saved order, locks). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundBeansTest {
    @Before
    public void setUp() {
        BgScreens.prepare();
    }

    private static List<String> groups() {
        List<String> icons = new ArrayList<>();
        for (BaseImageRes res : BackgroundBeans.getStickers(AppHelper.appContext)) {
            // Every item returned must be a BgItem; any other kind fails the cast.
            icons.add(((BgItem) res).getBannerBean().getIcon());
        }
        return icons;
    }

    @Test
    public void simpleModeHasTheFixedSlotsTheStripRelisOnThenEveryShopGroup() {
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("pastel", 3, false, false));
        NewBannerBean golden = BgScreens.shopGroup("golden", 11, false, false);
        BaseCollageActivity.bgList.add(golden);
        assertEquals(List.of("white", "black", "picker", "blur", "mosaic", "doubleblur", "gradient", "photo",
                "color", "pastel", "golden"), groups());
        // golden ships in the assets
        assertEquals(true, golden.isLocal());
    }

    @Test
    public void savedOrderMovesOnlyUsableGroupsBehindBrushAndColour() {
        AppHelper.simpleBgMode = false;
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("pastel", 3, false, false)); // not downloaded
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("marble", 3, true, false));  // pro
        // The saved order is a comma-separated list of names ending in a comma.
        BoolPrefStore.put(AppHelper.appContext, "Sort", "Sort_Bg", "marble,pastel,valentine,dark,");
        // Of the saved names, only dark and valentine move up; they appear straight after colour,
        // as dark then valentine. Pastel (not downloaded) and marble (pro) are not moved and end
        // up just before setting.
        assertEquals(List.of("brush", "color", "dark", "valentine", "gradient", "golden", "valentine2",
                "pastel", "marble", "setting"), groups());
    }

    @Test
    public void adLockIsLiftedOnceTheAdIsWatchedOrTheUserIsPremium() {
        NewBannerBean adGroup = BgScreens.shopGroup("plaid", 3, false, true);
        // A group with the ad flag shows an ad until the user is premium or the ad has been
        // dismissed. Premium is switched off again first, so dismissAd is tested on its own.
        assertEquals(true, BannerManager.shouldShowAd(adGroup));
        AppHelper.isPremium = true;
        assertEquals(false, BannerManager.shouldShowAd(adGroup));
        AppHelper.isPremium = false;
        BannerManager.dismissAd(adGroup);
        assertEquals(false, BannerManager.shouldShowAd(adGroup));

        NewBannerBean proGroup = BgScreens.shopGroup("marble", 3, true, false);
        // A group with the pro flag is pro-locked.
        assertEquals(true, BannerManager.isProLocked(proGroup));
    }
}
