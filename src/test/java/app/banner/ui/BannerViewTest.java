/*
 * Opens BannerView for groups looked up through BackgroundBeans and checks what a pick, a tab
 * switch, close or skip, and the ad lock report. The panel helper records each pick both as the
 * BgItem and as value@position, sets the group, records close as "confirm" and skip as "cancel",
 * and shows the view at 1080x1920. The two image tests add their shop group to bgList before
 * looking it up by icon.
 */
package app.banner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.background.BgItem;
import app.banner.BannerManager;
import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.module_bgview.newbgview.BackgroundBeans;
import mobi.alriro.module_bgview.newbgview.PatternBackground;
import mobi.alriro.newsticker.activity.RewardedActivity;
import nocrop.photoeditor.squarequick.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * One background group's panel, as the editors open it when a group of the strip is picked:
 * new BannerView(editor, true, true, listener) for the colour group, new BannerView(editor) for the
 * others, then setSelectedListener, setBean and setBgClick.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {
    /**
     * A solid colour's value is its hex string, a gradient's contains a comma, and a picture's is
     * its asset path.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * The picked items themselves, so that a test can load the item's bitmaps.
     */
    private final List<BgItem> items = new ArrayList<>();
    private final List<String> closed = new ArrayList<>();
    private FragmentActivity editor;

    @Before
    public void setUp() {
        BgScreens.prepare();
        ColorListAdapter.eyedropperColor = "#323232";
        editor = BgScreens.editor();
    }

    private BannerView panel(BannerView view, NewBannerBean group) {
        view.setSelectedListener(new BannerView.ItemSelectedListener() {
            @Override
            public void onItemSelected(BaseRes item, int position) {
                // Every item these panels report is cast to BgItem; a different type would fail
                // with a ClassCastException.
                items.add((BgItem) item);
                picked.add(((BgItem) item).getValue() + "@" + position);
            }
        });
        view.setBean(group);
        view.setBgClick(new BannerView.BgClickListener() {
            @Override
            public void onClose() {
                closed.add("confirm");
            }

            @Override
            public void cancel() {
                closed.add("cancel");
            }
        });
        return BgScreens.show(editor, view);
    }

    /**
     * Scans the group list by icon and fails with the missing name instead of a null later.
     */
    private static NewBannerBean group(String icon) {
        for (BaseImageRes res : BackgroundBeans.getStickers(AppHelper.appContext)) {
            NewBannerBean bean = ((BgItem) res).getBannerBean();
            if (bean.getIcon().equals(icon)) return bean;
        }
        throw new AssertionError("no group " + icon);
    }

    /**
     * Reads the page fragment from the pager adapter. Its view exists only after show or layout
     * has run, so callers use it after that.
     */
    private static RecyclerView page(BannerView view, int index) {
        ViewPager pager = view.findViewById(R.id.view_pager);
        return ((BannerPageFragment) ((BannerPagerAdapter) pager.getAdapter()).getItem(index)).getView()
                .findViewById(R.id.recycler_view);
    }

    @Test
    public void colourGroupHasSolidAndGradientTabsWithTheEyedropperColourFirst() {
        List<Integer> pages = new ArrayList<>();
        // The four-argument form builds the colour group, and its last argument receives the page
        // index on each tab switch.
        BannerView view = panel(new BannerView(editor, true, true, pages::add), group("color"));

        RecyclerView solid = page(view, 0);
        // The eyedropper colour is set before slot 0 is tapped, so the pick reports "#ff0000" as
        // its value; slot 2 reports black.
        view.setEyeDropperIconColor("#ff0000");
        BgScreens.tap(solid, 0);
        BgScreens.tap(solid, 2);
        assertEquals(List.of("#ff0000@0", "#000000@2"), picked);

        // The layout after the click lets the second page's fragment create its view before it is
        // read.
        view.findViewById(R.id.tab_two_text).performClick();
        BgScreens.layout(view.getRootView());
        assertEquals(List.of(1), pages);
        RecyclerView gradients = page(view, 1);
        // 70 gradients; the first one picked becomes the third entry (index 2).
        assertEquals(70, gradients.getAdapter().getItemCount());
        BgScreens.tap(gradients, 0);
        assertTrue(picked.get(2).contains(","));

        // Close and skip report in click order: "confirm", then "cancel".
        view.findViewById(R.id.close_button).performClick();
        view.findViewById(R.id.skip_button).performClick();
        assertEquals(List.of("confirm", "cancel"), closed);
    }

    @Test
    public void imageGroupFromTheAssetsGivesItsPictures() {
        // Eleven pictures; files are numbered from 1, so position 4 gives 5.jpg.
        BaseCollageActivity.bgList.add(BgScreens.shopGroup("golden", 11, false, false));
        BannerView view = panel(new BannerView(editor), group("golden"));
        RecyclerView list = view.findViewById(R.id.recycler_view);
        assertEquals(11, list.getAdapter().getItemCount());

        BgScreens.tap(list, 4);
        assertEquals(List.of("newbackgroud/golden/5.jpg@4"), picked);
        BgItem item = items.get(0);
        Bitmap picture = item.loadAssetOrResBitmap();
        assertNotNull(picture);
        // The same BgItem is used as a PatternBackground, and its tiled bitmap has the height of
        // AppHelper.bgHeight truncated to int.
        Bitmap tiled = ((PatternBackground) item).getImageBitmap();
        assertEquals(600, tiled.getWidth()); // a screen up to 720 px wide gets the fixed width
        assertEquals((int) AppHelper.bgHeight, tiled.getHeight());
        // A group without the ad flag never shows the ad offer.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_container).getVisibility());
    }

    @Test
    public void adLockedGroupAsksForTheRewardedAdOrThePro() throws Exception {
        // The ad flag is set; the three picture files are created in the group's download folder
        // before the panel is built.
        NewBannerBean plaid = BgScreens.shopGroup("plaid", 3, false, true);
        BaseCollageActivity.bgList.add(plaid);
        File dir = DownloadManager.getDirectory("/.newbackgroud/plaid");
        for (int i = 1; i <= 3; i++) {
            assertTrue(new File(dir, i + ".jpg").createNewFile());
        }
        BannerView view = panel(new BannerView(editor), group("plaid"));
        RecyclerView list = view.findViewById(R.id.recycler_view);

        // The pick is still reported, and the ad offer appears with it.
        BgScreens.tap(list, 1);
        assertEquals(1, picked.size());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_container).getVisibility());
        // closing is refused while the ad offer shows
        view.findViewById(R.id.close_button).performClick();
        assertTrue(closed.isEmpty());

        // Watch ad starts RewardedActivity for result with request code 1001 and a "unit" extra.
        view.findViewById(R.id.watch_ad_button).performClick();
        ShadowActivity.IntentForResult rewarded = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, rewarded.requestCode);
        assertEquals(RewardedActivity.class.getName(), rewarded.intent.getComponent().getClassName());
        assertTrue(rewarded.intent.hasExtra("unit"));

        // Unlock starts BuyProLiteActivity as a plain start, not for result.
        view.findViewById(R.id.unlock_button).performClick();
        Intent pro = shadowOf(editor).getNextStartedActivity();
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity", pro.getComponent().getClassName());

        // the editor's onActivityResult(1001, RESULT_OK)
        view.resetAd();
        // After resetAd the offer is hidden and BannerManager no longer asks for an ad for this
        // group, so close goes through.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad_container).getVisibility());
        assertTrue(!BannerManager.shouldShowAd(plaid));
        view.findViewById(R.id.close_button).performClick();
        assertEquals(List.of("confirm"), closed);
    }
}
