/*
 * Drives a pack's page end to end: each test serves files from the local resource server, opens
 * the shop through ShopHost, taps a row to reach the BannerActivity and taps its action button.
 * The assertions then check the files unpacked on disk, the status label, the stored sticker or
 * background order, and the PendingState flags the page leaves for the screen under the shop.
 * Downloads finish at no fixed time, so tests poll with ShopScreens.waitFor and then let the main
 * looper run with host.run so the page can show the result. Every test is bracketed by
 * ShopScreens.prepare and ShopScreens.finish, and the font test's EventBus subscriber is
 * unregistered in finally whatever the outcome.
 */
package com.example.module_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.module_shop.shop.activity.BannerActivity;
import com.example.module_shop.shop.activity.FontItemActivity;
import com.example.module_shop.shop.activity.ShopActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.collage.download.DownloadManager;
import app.collage.download.ResourceDownloader;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.bean.NewBannerBean;
import nocrop.photoeditor.squarequick.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import squarequick.standin.ResourceServer;

/** A pack's page, opened from a row of the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ShopActivityTest.SCREEN)
public class BannerActivityTest {
    private Application app;
    private ShopHost host;

    @Before
    public void setUp() throws Exception {
        // Each test starts from prepared shared state and a fresh ShopHost, so no activity stack
        // carries over.
        app = ShopScreens.prepare();
        host = new ShopHost();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, to undo what prepare and the downloads set up.
        ShopScreens.finish();
    }

    /** Opens the shop (all tab) and taps the pack's row; returns the pack's page. */
    private BannerActivity openPack(String icon) {
        ShopActivity shop = ShopActivityTest.openShop(host, 0);
        RecyclerView list = ShopActivityTest.page(shop, 0);
        // The row's position is the pack's index in allList, which relies on the all page listing
        // allList in order; the shop test checks that the adapter count equals allList.size().
        int position = BaseCollageActivity.allList.indexOf(ShopScreens.find(BaseCollageActivity.allList, icon));
        ShopActivityTest.row(list, position).performClick();
        // The click only records the start of BannerActivity; follow opens it and puts it in
        // front, so front() can be cast.
        host.follow();
        return (BannerActivity) host.front();
    }

    /**
     * The action's status label, such as "Download", "Apply" or "Use font", is how these tests
     * read the page's state.
     */
    private static String status(Activity page) {
        return ((TextView) page.findViewById(R.id.status_text)).getText().toString();
    }

    private static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    /**
     * The folder a sticker pack with this icon is unpacked into; the tests poll it for a known
     * picture to know the download is done.
     */
    private static File stickerFolder(String icon) {
        return DownloadManager.getDirectory("/.stickers/" + icon);
    }

    @Test
    public void freePackIsDownloadedUnpackedAndApplied() throws Exception {
        ShopScreens.serve("stickers/travel/travel.zip", ShopScreens.pack(24));
        BannerActivity page = openPack("travel");
        assertEquals("Download", status(page));

        tap(page, R.id.action_layout);
        // Read right after the tap, so the newest dialog is the progress dialog the download
        // opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertTrue(progress.isShowing());
        // Waits up to 10 s for a picture from the pack, then host.run(200) gives the main thread
        // time to close the dialog and relabel the action.
        ShopScreens.waitFor("the pack on the phone", () -> new File(stickerFolder("travel"), "24.png").exists(), 10000);
        host.run(200);

        // unpacked into the app's sticker folder, the zip and the mac folder gone
        assertFalse(new File(stickerFolder("travel"), "travel.zip").exists());
        assertFalse(new File(stickerFolder("travel"), "__MACOSX").exists());
        assertFalse(progress.isShowing());
        assertEquals("Apply", status(page));
        // The pack's icon is appended to the stored order with a trailing comma, so one new pack
        // on an empty order gives "travel,".
        assertEquals("travel,", BoolPrefStore.get(app, "Sort", "Sort_Sticker", ""));

        // apply: the sticker screen under the shop is told to open this pack, and the shop closes
        tap(page, R.id.action_layout);
        // The apply tap finishes the page and the shop; follow pops both and brings the activity
        // beneath back to the front.
        host.follow();
        assertTrue(PendingState.hasPendingItem);
        assertTrue(PendingState.pendingByIcon);
        assertTrue(PendingState.needRefresh);
        assertEquals("travel", PendingState.pendingItem.getIcon());
        // The front is a FragmentActivity but not the shop, so it is the EditorStandIn started by
        // openShop.
        assertTrue(host.front() instanceof FragmentActivity);
        assertFalse(host.front() instanceof ShopActivity);
    }

    @Test
    public void aBrokenPackClosesTheProgressAndSaysSo() throws Exception {
        // cut off inside the first picture
        ShopScreens.serve("stickers/travel/travel.zip", java.util.Arrays.copyOf(ShopScreens.pack(24), 40));
        // The zip is cut to its first 40 bytes, so unpacking fails partway.
        BannerActivity page = openPack("travel");
        tap(page, R.id.action_layout);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The failure path must close the progress dialog by itself; the test fails if it is still
        // showing after 10 s.
        ShopScreens.waitFor("the progress to close", () -> !progress.isShowing(), 10000);
        assertEquals(page.getString(R.string.download_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theActionStaysOnceThePreviewsHaveLoaded() throws Exception {
        // Only the preview picture is served here; the test never downloads the pack.
        ShopScreens.serve("shopping/bg_sticker/travel.webp", ShopScreens.PNG);
        BannerActivity page = openPack("travel");
        // bottom_bar turning GONE marks the previews as loaded; the action button must still be on
        // screen afterwards.
        ShopScreens.waitFor("the previews", () -> page.findViewById(R.id.bottom_bar).getVisibility() == View.GONE, 10000);
        assertTrue(page.findViewById(R.id.action_layout).isShown());
    }

    @Test
    public void aDownloadedPackJoinsTheStickerOrderWithoutCuttingAPackWhoseNameEndsLikeIt() throws Exception {
        // An order already holding "summer_travel," ends with the new pack's "travel,"; the
        // expected result keeps that entry whole and appends the new one.
        BoolPrefStore.put(app, "Sort", "Sort_Sticker", "summer_travel,");
        ShopScreens.serve("stickers/travel/travel.zip", ShopScreens.pack(24));
        BannerActivity page = openPack("travel");
        tap(page, R.id.action_layout);
        ShopScreens.waitFor("the pack on the phone", () -> new File(stickerFolder("travel"), "24.png").exists(), 10000);
        host.run(200);
        assertEquals("summer_travel,travel,", BoolPrefStore.get(app, "Sort", "Sort_Sticker", ""));
    }

    @Test
    public void backgroundPackFromTheBackgroundShopIsAppliedToTheEditor() throws Exception {
        // A background pack whose pictures are .jpg files, served at the background storage path.
        ShopScreens.serve("background_2/pastel.zip", ShopScreens.pack(20, ".jpg"));
        // Status 2 opens the shop on its background page, whose first row is this pack.
        ShopActivity shop = ShopActivityTest.openShop(host, 2);
        ShopActivityTest.row(ShopActivityTest.page(shop, 2), 0).performClick();
        host.follow();
        BannerActivity page = (BannerActivity) host.front();
        tap(page, R.id.action_layout);
        ShopScreens.waitFor("the pack on the phone",
                () -> new File(DownloadManager.getDirectory("/.newbackgroud/pastel"), "20.jpg").exists(), 10000);
        host.run(200);
        assertEquals("Apply", status(page));
        assertEquals("pastel,", BoolPrefStore.get(app, "Sort", "Sort_Bg", ""));
        // the editor under the shop has the new backgrounds in its list
        EditorStandIn editor = (EditorStandIn) ResourceDownloader.downloadContext;
        assertEquals("pastel", editor.updated.get(0).getIcon());

        tap(page, R.id.action_layout);
        host.follow();
        assertTrue(PendingState.hasPendingItem);
        // A background apply sets applyBackground and clears pendingByIcon, the reverse of the
        // sticker case above.
        assertTrue(PendingState.applyBackground);
        assertFalse(PendingState.pendingByIcon);
        assertEquals("pastel", PendingState.pendingItem.getIcon());
        assertFalse(host.front() instanceof ShopActivity);
    }

    @Test
    public void mirrorTakesOverWhenTheStorageLacksThePack() throws Exception {
        // Runs the download service, which this path needs for the mirror fallback.
        ShopScreens.runDownloadService(app);
        // only on the mirror (CDN layout: no folder per pack)
        ShopScreens.serve("stickers/travel.zip", ShopScreens.pack(24));
        BannerActivity page = openPack("travel");
        tap(page, R.id.action_layout);
        ShopScreens.waitFor("the pack on the phone", () -> new File(stickerFolder("travel"), "24.png").exists(), 10000);
        host.run(200);
        assertEquals("Apply", status(page));
        List<String> asked = ResourceServer.requests();
        // The server's request log must show the storage path asked for before the mirror path.
        assertTrue(asked.toString(), asked.indexOf("stickers/travel/travel.zip") < asked.indexOf("stickers/travel.zip"));
    }

    @Test
    public void cancelPausesTheDownload() throws Exception {
        ShopScreens.serve("stickers/travel/travel.zip", ShopScreens.pack(24));
        // Throttles the server so the transfer is still running when cancel is tapped.
        ResourceServer.setRate(1000);
        BannerActivity page = openPack("travel");
        tap(page, R.id.action_layout);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling before the request reaches the server would not test pausing a running
        // transfer.
        ShopScreens.waitFor("the transfer to start", () -> ResourceServer.requests().contains("stickers/travel/travel.zip"), 5000);

        // The cancel button lives in the dialog's own window, so it is found through the dialog's
        // decor view.
        progress.getWindow().getDecorView().findViewById(R.id.download_cancel).performClick();
        assertFalse(progress.isShowing());
        // Four seconds of looper time let any leftover work run; the picture must still be absent
        // and the label back to "Download".
        host.run(4000);
        assertFalse(new File(stickerFolder("travel"), "24.png").exists());
        assertEquals("Download", status(page));

        // a second tap downloads it again
        ResourceServer.setRate(0);
        tap(page, R.id.action_layout);
        ShopScreens.waitFor("the pack on the phone", () -> new File(stickerFolder("travel"), "24.png").exists(), 10000);
        host.run(200);
        assertEquals("Apply", status(page));
    }

    @Test
    public void proPackOpensTheProScreen() throws Exception {
        // cute is a PRO-only pack: no action button, only the error view, whose tap must open
        // BuyProLiteActivity.
        BannerActivity page = openPack("cute");
        assertEquals(View.GONE, page.findViewById(R.id.action_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
        tap(page, R.id.error_view);
        host.follow();
        // Compared by class name rather than by class.
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity", host.front().getClass().getName());
    }

    @Test
    public void rewardUnlocksTheDownloadedPack() throws Exception {
        // An empty picture file makes the love pack count as on the phone, yet it still shows
        // "Download" with the watch-ad icon because it is locked behind a reward.
        new File(stickerFolder("love"), "28.png").createNewFile();
        BannerActivity page = openPack("love");
        assertEquals("Download", status(page));
        assertEquals(R.drawable.ic_watch_ad, shadowOf(((android.widget.ImageView) page.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());

        // the rewarded screen answers 1002 when the video was watched
        shadowOf(page).callOnActivityResult(1001, 1002, new Intent());
        // The unlock is stored as false under "LOVE" in the "LOVE" preferences; the default of
        // true means a missing entry fails the check.
        assertFalse(app.getSharedPreferences("LOVE", 0).getBoolean("LOVE", true));
        assertEquals("Apply", status(page));
    }

    /** Stands for the text editor, which listens for "RefreshFont". */
    public static class FontListener {
        /**
         * The "type" value of every Map event received, in order of arrival.
         */
        final List<Object> types = new ArrayList<>();

        /**
         * Subscribes to raw Map events, the form the font refresh is posted in.
         */
        @Subscribe
        public void onEvent(Map params) {
            types.add(params.get("type"));
        }
    }

    @Test
    public void fontFromTheFontCollectionIsDownloadedForTheFontList() throws Exception {
        ShopScreens.serve("font/font_round.ttf", "a font".getBytes("UTF-8"));
        FontListener textEditor = new FontListener();
        // Registered before any tap so the refresh event cannot be missed; finally always
        // unregisters it from the default bus.
        EventBus.getDefault().register(textEditor);
        try {
            // the text editor's shop entry opens the font page
            ShopActivity shop = ShopActivityTest.openShop(host, 3);
            RecyclerView fonts = ShopActivityTest.page(shop, 3);
            NewBannerBean collection = null;
            // Picks the last banner_big entry in fontList; if none exists, collection stays null,
            // indexOf returns -1 and row fails.
            for (NewBannerBean b : BaseCollageActivity.fontList) if ("banner_big".equals(b.getType())) collection = b;
            ShopActivityTest.row(fonts, BaseCollageActivity.fontList.indexOf(collection)).performClick();
            host.follow();
            FontItemActivity collectionPage = (FontItemActivity) host.front();
            // The collection page lists two fonts, the first being font_round.
            assertEquals(2, collectionPage.bannerList.size());

            RecyclerView list = collectionPage.findViewById(R.id.recycler_view);
            ShopActivityTest.row(list, 0).performClick();
            host.follow();
            BannerActivity page = (BannerActivity) host.front();
            assertEquals("font_round", ((TextView) page.findViewById(R.id.item_name)).getText().toString());

            // Drops events from earlier steps so only the download's own refresh is counted.
            textEditor.types.clear();
            tap(page, R.id.action_layout);
            ShopScreens.waitFor("the font on the phone", () -> ShopScreens.exists("/.font/", "font_round.ttf"), 10000);
            host.run(200);
            assertEquals("Use font", status(page));
            // The download must post a refresh whose type is "RefreshFont".
            assertTrue(textEditor.types.contains("RefreshFont"));
            // and the editor reloads its fonts
            assertEquals("font_round.ttf", ((EditorStandIn) ResourceDownloader.downloadContext).updated.get(0).getIcon());

            // Tapping "Use font" closes the font page and returns to the collection page instead
            // of going back to the editor.
            tap(page, R.id.action_layout);
            host.follow();
            assertSame(collectionPage, host.front());
        } finally {
            EventBus.getDefault().unregister(textEditor);
        }
    }
}
