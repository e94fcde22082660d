/*
 * Tests RewardedActivity as it is reached from the sticker picker's ad-locked pack and as it is
 * opened directly with each caller's mode extras. The tests check the error dialog and the pack
 * lock when no ad fills, and the unlock and return when one does. They also check the result code
 * each mode gives back. setUp resets the shared static state through StickerScreens.prepare and
 * serves the pack downloads from a local HTTP server. tearDown stops that server, clears its URL
 * property and resets AdsStandIn, so a load allowed in one test cannot carry into the next.
 */
package mobi.alriro.newsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdsStandIn;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;

import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import nocrop.photoeditor.squarequick.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rewarded screen on the ad stand-in (which fills no ad unless a test allows one load), started
 * with the extras each caller puts: the sticker picker's ad-locked pack ("stickerkey"), the
 * background panel ("bgkey"/"bgvalue"), the shop ("shopkey"/"shopvalue"), the theme list
 * ("themekey").
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {
    private Application app;
    private ProgramHost host;
    /**
     * Serves the pack downloads. It must be stopped in tearDown, along with its URL property.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = StickerScreens.prepare();
        HashMap<String, Integer> packs = new HashMap<>();
        // The served zip for "love" holds 28 pictures, matching the number given to the pack built
        // in openFromLockedPack.
        packs.put("love", 28);
        server = StickerScreens.serve(packs);
        host = new ProgramHost();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("squarequick.storage.url");
        AdsStandIn.reset();
    }

    /**
     * Set by openFromLockedPack so a test can build a second RewardedActivity with exactly the
     * extras the picker put.
     */
    private Intent lastRewardedIntent;

    private boolean loveLocked() {
        // Reads preference file "LOVE", key "LOVE", defaulting to true, so a pack never written
        // counts as locked; only a stored false reads as unlocked.
        return app.getSharedPreferences("LOVE", 0).getBoolean("LOVE", true);
    }

    /** The picker showing the ad-locked "love" pack, and the rewarded screen its free button starts. */
    private RewardedActivity openFromLockedPack() {
        // pro false and ad true make the pack ad-locked rather than paid.
        NewBannerBean love = StickerScreens.pack("sticker", "love", 28, false, true);
        love.setSquarequickliteKey("love_sticker_ad");
        // stickerList is emptied by prepare, so this is the only downloaded pack and follows the
        // built-in one as pager page 1.
        BaseCollageActivity.stickerList.add(love);
        StickerActivity picker = (StickerActivity) host.start(new Intent(app, StickerActivity.class));
        // Laying out before and after the page switch gives the pager time to create page 1's
        // fragment and its view before the free button is looked up.
        StickerScreens.layout(picker);
        ((ViewPager) picker.findViewById(R.id.sticker_pager)).setCurrentItem(1, false);
        StickerScreens.layout(picker);
        ViewPager pager = picker.findViewById(R.id.sticker_pager);
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        ((androidx.fragment.app.Fragment) adapter.instantiateItem(pager, 1)).getView().findViewById(R.id.item_free).performClick();
        // Under Robolectric the click only records the intent; taking it off the application's
        // queue and passing it to host.start is what opens the rewarded screen.
        Intent rewarded = shadowOf(app).getNextStartedActivity();
        lastRewardedIntent = rewarded;
        return (RewardedActivity) host.start(rewarded);
    }

    private RewardedActivity open(Intent intent) {
        // Fixes the component, so callers only need to put the mode extras.
        intent.setClass(app, RewardedActivity.class);
        return (RewardedActivity) host.start(intent);
    }

    private String dialogTitle() {
        // Reads text1 of the most recently shown dialog, whichever screen showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void withNoAdTheErrorDialogOffersARetryAndNothingIsUnlocked() {
        RewardedActivity rewarded = openFromLockedPack();
        // AdsStandIn refuses loads by default, so after this wait the load has failed and its
        // error dialog is up.
        host.run(500);
        assertEquals(app.getString(R.string.ad_load_error_title), dialogTitle());
        // The screen stays open while the dialog offers a retry.
        assertFalse(rewarded.isFinishing());
        assertTrue(loveLocked());
    }

    @Test
    public void aWatchedVideoUnlocksThePackAndReturnsToThePicker() {
        RewardedActivity rewarded = openFromLockedPack();
        // Allowed after the refused first load, so only the retry can be filled.
        AdsStandIn.setNextLoadSucceeds(true);
        // the first load was refused: retry from the error dialog
        host.run(500);
        // rl_button is the dialog's retry button.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.rl_button).performClick();
        host.run(500);
        assertTrue(rewarded.isFinishing());
        assertFalse(loveLocked());
        assertTrue(host.front() instanceof StickerActivity);
    }

    @Test
    public void anInterstitialInsteadOfTheVideoAlsoUnlocks() {
        openFromLockedPack();
        host.run(500);
        // the video and the interstitial were refused; retrying, the video is refused again and
        // the interstitial it falls back to is filled
        org.robolectric.android.controller.ActivityController<RewardedActivity> retry =
                org.robolectric.Robolectric.buildActivity(RewardedActivity.class, lastRewardedIntent).create();
        AdsStandIn.setNextLoadSucceeds(false);
        RewardedActivity rewarded = retry.get();
        AdsStandIn.setNextLoadSucceeds(true);
        retry.start().resume().visible();
        // The host does not drive this screen, so the main looper is idled directly to let the
        // loads and the unlock run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(loveLocked());
        assertTrue(rewarded.isFinishing());
    }

    @Test
    public void backgroundModeReturnsOk() {
        Intent intent = new Intent();
        intent.putExtra("bgkey", "WOOD");
        intent.putExtra("bgvalue", "wood_bg_ad");
        AdsStandIn.setNextLoadSucceeds(true);
        RewardedActivity rewarded = open(intent);
        host.run(500);
        assertTrue(rewarded.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).getResultCode());
    }

    @Test
    public void shopModeReturns1002() {
        Intent intent = new Intent();
        intent.putExtra("shopkey", "EMOJI");
        intent.putExtra("shopvalue", "emoji_ad");
        AdsStandIn.setNextLoadSucceeds(true);
        RewardedActivity rewarded = open(intent);
        host.run(500);
        // The shop mode reports 1002, not RESULT_OK.
        assertEquals(1002, shadowOf(rewarded).getResultCode());
    }

    @Test
    public void themeModeReturnsOk() {
        Intent intent = new Intent();
        intent.putExtra("themekey", "theme_ad");
        AdsStandIn.setNextLoadSucceeds(true);
        RewardedActivity rewarded = open(intent);
        host.run(500);
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).getResultCode());
    }

    @Test
    public void patternModeReturnsOk() {
        Intent intent = new Intent();
        intent.putExtra(RewardedActivity.patternkey, "pattern_ad");
        AdsStandIn.setNextLoadSucceeds(true);
        RewardedActivity rewarded = open(intent);
        host.run(500);
        assertEquals(Activity.RESULT_OK, shadowOf(rewarded).getResultCode());
    }

    @Test
    public void withoutAModeExtraItIsNotTakenForTheBackgroundMode() {
        AdsStandIn.setNextLoadSucceeds(true);
        RewardedActivity rewarded = open(new Intent());
        host.run(500);
        assertTrue(rewarded.isFinishing());
        // With no mode extra the screen still finishes, but with 1002 like the shop mode, not the
        // background mode's RESULT_OK.
        assertEquals(1002, shadowOf(rewarded).getResultCode());
    }
}
