/*
 * Robolectric tests that open BannerLayoutActivity for a result from a plain FragmentActivity,
 * passing one pack from BaseCollageActivity.stickerList. Each test then clicks the sheet's buttons
 * and checks the state text, which layouts are visible, the PendingState flags and which activity
 * is in front. A pack that downloads needs its zip served through ShopTestAccess.serve before the
 * sheet opens. Set-up prepares a fresh application for every test, and tear-down calls finish
 * after it.
 */
package com.example.module_shop.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.module_shop.ShopTestAccess;
import com.example.module_shop.shop.activity.BannerLayoutActivity;

import java.io.File;

import app.collage.download.DownloadManager;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.activity.PendingState;
import midatix.github.com.base_libs.bean.NewBannerBean;
import nocrop.photoeditor.squarequick.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pack sheet the editors open from their "more"/banner entries (sticker panel, background and pattern bars). */
@RunWith(RobolectricTestRunner.class)
public class BannerLayoutActivityTest {
    private Application app;
    private ShopTestAccess host;

    @Before
    public void setUp() throws Exception {
        // This is called before each test, so every test starts from the state that prepare sets
        // up.
        app = ShopTestAccess.prepare();
        host = new ShopTestAccess();
    }

    @After
    public void tearDown() {
        ShopTestAccess.finish();
    }

    /** As the sticker panel opens it: list = the pack, isFinish = true, for a result. */
    private BannerLayoutActivity openSheet(String icon) {
        // The sheet is started from an activity with startActivityForResult, so it has a caller to
        // return its result to.
        Activity editor = host.start(new Intent(app, FragmentActivity.class));
        NewBannerBean pack = ShopTestAccess.find(BaseCollageActivity.stickerList, icon);
        Intent intent = new Intent(editor, BannerLayoutActivity.class);
        intent.putExtra("list", pack);
        intent.putExtra("isFinish", true);
        editor.startActivityForResult(intent, AppHelper.requestCode);
        // follow brings the started sheet to the front, and running the looper for 150 ms lets it
        // lay out before its views are read.
        host.follow();
        host.run(150);
        return (BannerLayoutActivity) host.front();
    }

    private static String state(Activity sheet) {
        return ((TextView) sheet.findViewById(R.id.state_text)).getText().toString();
    }

    @Test
    public void packIsDownloadedAndUsedInTheEditor() throws Exception {
        // The zip is served before the sheet opens. The wait below looks for 24.png, the same
        // number that was passed to pack.
        ShopTestAccess.serve("stickers/travel/travel.zip", ShopTestAccess.pack(24));
        BannerLayoutActivity sheet = openSheet("travel");
        assertEquals("Download", state(sheet));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.network_layout).getVisibility());

        sheet.findViewById(R.id.action_button).performClick();
        // The download does not finish inside the click, so the test polls for up to 10 s for the
        // file on disk. It then runs the looper for 200 ms so that the sheet can redraw.
        ShopTestAccess.waitFor("the pack on the phone",
                () -> new File(DownloadManager.getDirectory("/.stickers/travel"), "24.png").exists(), 10000);
        host.run(200);
        assertEquals("Use", state(sheet));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.downloaded_layout).getVisibility());
        assertTrue(PendingState.packSaved);

        // The same button, now showing "Use", returns to the editor and records the pack as the
        // pending item, looked up by its icon.
        sheet.findViewById(R.id.action_button).performClick();
        host.follow();
        assertTrue(PendingState.hasPendingItem);
        assertTrue(PendingState.pendingByIcon);
        assertEquals("travel", PendingState.pendingItem.getIcon());
        assertTrue(host.front() instanceof FragmentActivity);
    }

    @Test
    public void proPackOffersOnlyTheProScreen() throws Exception {
        // Nothing is served for this pack, because only the subscribe button is offered and no
        // download is started.
        BannerLayoutActivity sheet = openSheet("cute");
        assertEquals(View.GONE, sheet.findViewById(R.id.action_button).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.subscribe_button).getVisibility());
        sheet.findViewById(R.id.subscribe_button).performClick();
        host.follow();
        assertEquals("nocrop.photoeditor.squarequick.BuyProLiteActivity", host.front().getClass().getName());
    }

    @Test
    public void adPackOpensTheRewardedScreen() throws Exception {
        ShopTestAccess.serve("stickers/love/love.zip", ShopTestAccess.pack(28));
        BannerLayoutActivity sheet = openSheet("love");
        sheet.findViewById(R.id.action_button).performClick();
        // After 250 ms the rewarded screen is in front. The wait that follows checks that the
        // pack's 28 files still arrive while that screen is shown.
        host.run(250);
        assertEquals("mobi.alriro.newsticker.activity.RewardedActivity", host.front().getClass().getName());
        ShopTestAccess.waitFor("the pack on the phone",
                () -> new File(DownloadManager.getDirectory("/.stickers/love"), "28.png").exists(), 10000);
    }
}
