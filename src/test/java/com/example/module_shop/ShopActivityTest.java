/*
 * Opens the shop the way an editor does, through AppHelper.openShop from an EditorStandIn that
 * also becomes ResourceDownloader.downloadContext, and checks tabs, pages, rows and back
 * navigation. page, row and layout are shared helpers that BannerActivityTest calls too: page
 * selects a ViewPager item and finds the ShopItem whose banners are the BaseCollageActivity list
 * for that index, and row scrolls a RecyclerView and lays the window out again until the row's
 * view holder exists. The tall SCREEN qualifier keeps whole pages laid out so rows can be found.
 */
package com.example.module_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.module_shop.shop.activity.ShopActivity;
import com.example.module_shop.shop.adapter.ShopItem;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import app.service.OnlineCacheDatabase;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import nocrop.photoeditor.squarequick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import squarequick.standin.ResourceServer;

/** The shop, opened as the editors' shop entries open it (AppHelper.openShop). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopActivityTest.SCREEN)
public class ShopActivityTest {
    /** A tall screen, so every row of a shop page is laid out. */
    static final String SCREEN = "w411dp-h2400dp-mdpi";

    private Application app;
    private ShopHost host;

    @Before
    public void setUp() throws Exception {
        app = ShopScreens.prepare();
        host = new ShopHost();
    }

    @After
    public void tearDown() {
        ShopScreens.finish();
    }

    /** The editor screen calls AppHelper.openShop(this, status); the shop then opens in front. */
    static ShopActivity openShop(ShopHost host, int status) {
        Activity editor = host.start(new Intent(host.app(), EditorStandIn.class));
        // Downloads report to this activity through updateList, which the banner tests read.
        ResourceDownloader.downloadContext = editor;
        // Status picks the shop's page, matching pageFor: 0 all, 1 stickers, 2 backgrounds, 3
        // fonts.
        AppHelper.openShop(editor, status);
        host.follow();
        return (ShopActivity) host.front();
    }

    static RecyclerView page(ShopActivity shop, int index) {
        ViewPager pager = shop.findViewById(R.id.view_pager);
        // Selecting the item and laying out lets the pager build the page before its children are
        // searched.
        pager.setCurrentItem(index);
        layout(shop.getWindow().getDecorView());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages with no banners yet are skipped; the match is by identity with the static
            // list, so a copy of the list would not be found.
            if (child instanceof ShopItem && ((ShopItem) child).banners != null) {
                ShopItem item = (ShopItem) child;
                if (pageFor(index) == item.banners) return item.findViewById(R.id.recycler_view);
            }
        }
        // No shown page uses the list for this index.
        throw new AssertionError("page " + index + " not shown");
    }

    /**
     * Any index above 2 maps to fontList.
     */
    private static Object pageFor(int index) {
        return index == 0 ? BaseCollageActivity.allList : index == 1 ? BaseCollageActivity.stickerList
                : index == 2 ? BaseCollageActivity.bgList : BaseCollageActivity.fontList;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list.getRootView());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A missing holder means the row is not laid out; the error lists the positions that are
        // shown, the item count, size and whether the list is attached.
        if (holder == null) {
            StringBuilder seen = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                seen.append(list.getChildViewHolder(list.getChildAt(i)).getAdapterPosition()).append(' ');
            }
            throw new AssertionError("row " + position + " of " + list.getAdapter().getItemCount() + " not shown: " + seen
                    + " w=" + list.getWidth() + " h=" + list.getHeight() + " attached=" + list.isAttachedToWindow());
        }
        return holder.itemView;
    }

    /** Lays the window out again (at the screen's size, see @Config). */
    static void layout(View root) {
        // The first idle lets queued adapter and scroll updates land, the second runs the
        // requested layout.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        root.requestLayout();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the badge drawable was created from, for comparing against R.drawable ids.
     */
    static int badge(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.badge_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void allTabShowsEveryPackWithItsState() throws Exception {
        // emoji is on the phone already, travel is not; cute is PRO only, love is unlocked by an ad
        ShopScreens.write(new java.io.File(DownloadManager.getDirectory("/.stickers/emoji"), "40.png"), "png");
        for (String icon : new String[]{"emoji", "cute", "love", "travel"}) {
            ShopScreens.serve("shopping/banner/" + icon + ".webp", ShopScreens.PNG);
        }
        // Set true so the assertion below shows that opening the shop clears it.
        BoolPrefStore.put(app, "Show_Pro", "CollageHomeShowPro", true);

        ShopActivity shop = openShop(host, 0);

        RecyclerView tabs = shop.findViewById(R.id.shop_bar_list);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Four tabs, one per page in pageFor.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertEquals(false, BoolPrefStore.get(app, "Show_Pro", "CollageHomeShowPro", true));

        RecyclerView list = page(shop, 0);
        // the subscription row first, then the sticker and background packs of the catalogue
        assertEquals(BaseCollageActivity.allList.size(), list.getAdapter().getItemCount());
        // The subscription row comes before any pack.
        assertEquals("SquareQuick Pro", text(row(list, 0), R.id.name_text));

        View emoji = row(list, 1);
        assertEquals("Emoji", text(emoji, R.id.name_text));
        assertEquals("FREE", text(emoji, R.id.badge_text));
        assertEquals(R.drawable.badge_free, badge(emoji));
        View cute = row(list, 2);
        assertEquals("PRO", text(cute, R.id.badge_text));
        assertEquals(R.drawable.badge_pro, badge(cute));
        assertEquals(R.drawable.badge_ad, badge(row(list, 3)));
        assertEquals("GET", text(row(list, 3), R.id.badge_text));
        assertEquals(R.drawable.badge_download, badge(row(list, 4)));
        assertEquals("GET", text(row(list, 4), R.id.badge_text));

        // each row's picture: the storage path is resolved on the server and the address kept in the URL cache
        ShopScreens.waitFor("the banner address in the cache",
                () -> !OnlineCacheDatabase.getInstance().getValue("shopping/banner/emoji.webp").isEmpty(), 10000);
        // The cached address is the server's base URL plus the storage path; the request log is
        // the failure message.
        assertEquals(ResourceServer.requests().toString(), System.getProperty("squarequick.server.url") + "shopping/banner/emoji.webp",
                OnlineCacheDatabase.getInstance().getValue("shopping/banner/emoji.webp"));
        // from the cache the row shows its picture and its badge card
        View cached = row(list, 1);
        assertEquals(View.VISIBLE, cached.findViewById(R.id.badge_layout).getVisibility());
    }

    @Test
    public void tabsSwitchThePages() throws Exception {
        ShopActivity shop = openShop(host, 0);
        RecyclerView tabs = shop.findViewById(R.id.shop_bar_list);
        layout(shop.getWindow().getDecorView());
        // Tapping the third tab must move the pager to item 2.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        ViewPager pager = shop.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView backgrounds = page(shop, 2);
        assertEquals(BaseCollageActivity.bgList.size(), backgrounds.getAdapter().getItemCount());
        assertEquals("Pastel", text(row(backgrounds, 0), R.id.name_text));
        assertEquals(BaseCollageActivity.fontList.size(), page(shop, 3).getAdapter().getItemCount());
    }

    @Test
    public void oneCategoryPageWithoutTabs() throws Exception {
        // Opened on backgrounds alone: the tab bar is hidden and the pager holds one page.
        ShopActivity shop = openShop(host, 2);
        assertEquals(View.GONE, shop.findViewById(R.id.shop_bar_list).getVisibility());
        ViewPager pager = shop.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Background", ((TextView) shop.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = page(shop, 2);
        // The background page has three rows, the second a PRO pack.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("PRO", text(row(list, 1), R.id.badge_text));
    }

    @Test
    public void backReturnsToTheEditor() throws Exception {
        ShopActivity shop = openShop(host, 1);
        // Back is sent as a key-down event straight to the shop.
        shop.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(shop.isFinishing());
        // The shop returns result 1101 with "re" false; the default true makes a missing extra
        // fail.
        assertEquals(1101, shadowOf(shop).getResultCode());
        assertFalse(shadowOf(shop).getResultIntent().getBooleanExtra("re", true));
        host.follow();
        assertTrue(host.front() instanceof FragmentActivity);
    }
}
