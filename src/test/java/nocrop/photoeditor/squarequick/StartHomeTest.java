package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.StartJobs.APPLICATION;
import static nocrop.photoeditor.squarequick.StartJobs.BUY_PRO;
import static nocrop.photoeditor.squarequick.StartJobs.GALLERY;
import static nocrop.photoeditor.squarequick.StartJobs.HOME;
import static nocrop.photoeditor.squarequick.StartJobs.SETTING;
import static nocrop.photoeditor.squarequick.StartJobs.START_PAGE;
import static nocrop.photoeditor.squarequick.StartJobs.isA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.purchase.PurchaseProducts;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.PrefUtils;

/** Home, reached from the launcher as the user does; each button's job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    private ProgramHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new ProgramHost();
        // the click gate is static and its 500 ms reset may have been dropped with a previous test's looper
        AppHelper.canClick = true;
        AdsStandIn.reset();
    }

    private Activity home() {
        host.start(host.launcherIntent());
        Activity home = host.run(2300);
        assertTrue(isA(home, HOME));
        return home;
    }

    /**
     * The 600 ms idle outlasts the 500 ms click-gate reset, so the next click in the same test is
     * not dropped.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s, for an activity started off the test thread; peek
     * leaves the intent queued. Returns null on timeout, so the caller fails when it reads the
     * result.
     */
    private Intent waitForStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void backgroundComesFromAssets() {
        ImageView bg = home().findViewById(R.id.bg_home);
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
        // The background bitmap is 360 px wide when lowMemory is set and 720 px otherwise.
        int expected = AppHelper.lowMemory ? 360 : 720;
        assertEquals(expected, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void photoCollageAndMultiOpenTheGalleryWithTheirKeys() {
        shadowOf(app).grantPermissions(STORAGE);
        int[] buttons = {R.id.btn_home_photo, R.id.btn_home_collage, R.id.btn_home_multi};
        // Parallel arrays: photo opens the gallery with start key 3, and collage and multi with 1,
        // each with its own mode flag set true.
        int[] startKeys = {3, 1, 1};
        String[] modeKeys = {AppHelper.isOnePicKey, AppHelper.isCollageKey, AppHelper.isMultiPicKey};
        for (int i = 0; i < buttons.length; i++) {
            // Each click finishes home, so every button gets a new host and a new launcher start.
            host = new ProgramHost();
            Activity home = home();
            click(home, buttons[i]);
            Intent gallery = shadowOf(app).getNextStartedActivity();
            assertEquals(GALLERY, gallery.getComponent().getClassName());
            assertEquals(startKeys[i], gallery.getIntExtra("start_activity_key", -1));
            assertTrue(gallery.getBooleanExtra(modeKeys[i], false));
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void withoutStoragePermissionARefusalOpensNothingAndAGrantOpensTheGallery() {
        Activity home = home();
        click(home, R.id.btn_home_photo);
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNotNull(shadowOf(app).getLatestDialog());

        // The permission result is fed to home directly with request code 10; a denial must start
        // nothing and leave home open.
        home.onRequestPermissionsResult(10, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(home.isFinishing());

        shadowOf(app).grantPermissions(STORAGE);
        // The permission is granted in the shadow as well, so the app both holds it and receives
        // the grant.
        home.onRequestPermissionsResult(10, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GALLERY, gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra(AppHelper.isOnePicKey, false));
    }

    @Test
    public void settingsOpensSettingAndClosesHome() {
        Activity home = home();
        click(home, R.id.btn_home_setting);
        assertEquals(SETTING, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void proOpensBuyProForResult() {
        Activity home = home();
        click(home, R.id.btn_home_pro_2);
        ShadowActivity.IntentForResult pro = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BUY_PRO, pro.intent.getComponent().getClassName());
        assertEquals(AppHelper.requestCode, pro.requestCode);
    }

    @Test
    public void giftLoadsAnAdAndStartsTheHeartsWhichBackStops() {
        Activity home = home();
        // The next ad load succeeds, so the gift click goes on to show the hearts.
        AdsStandIn.setNextLoadSucceeds(true);
        click(home, R.id.btn_home_ad);
        View hearts = home.findViewById(R.id.snowview);
        assertEquals(View.VISIBLE, hearts.getVisibility());

        back(home);
        assertEquals(View.GONE, hearts.getVisibility());
        // Back stops the hearts rather than leaving home.
        assertFalse(home.isFinishing());
    }

    @Test
    public void followOpensThePromoWhichBackCloses() {
        Activity home = home();
        assertEquals("FotoPlay", ((TextView) home.findViewById(R.id.text_view_follow)).getText().toString());
        click(home, R.id.btn_home_follow);
        ViewGroup overlay = home.findViewById(R.id.root);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Follow adds exactly one promo view to the overlay, and back must remove it again.
        assertEquals(1, overlay.getChildCount());

        back(home);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, overlay.getChildCount());
        assertFalse(home.isFinishing());
    }

    /**
     * Registers the package under that name with the shadow package manager; the two tests below
     * expect follow to open the profile link instead of the promo once it is present.
     */
    private void installFotoPlay() {
        PackageInfo fotoPlay = new PackageInfo();
        fotoPlay.packageName = "videoeditor.videomaker.slideshow.fotoplay";
        shadowOf(app.getPackageManager()).installPackage(fotoPlay);
    }

    @Test
    public void followOpensTheProfileWhenFotoPlayIsInstalled() throws Exception {
        installFotoPlay();
        Activity home = home();
        click(home, R.id.btn_home_follow);
        // The profile intent is started off the test thread, so it is polled for rather than read
        // at once.
        Intent profile = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, profile.getAction());
        assertEquals("http://instagram.com/_u/example_profile", profile.getDataString());
        assertEquals("com.instagram.android", profile.getPackage());
    }

    @Test
    public void followWithNoAppForTheLinkToastsFromItsWorkerThread() throws Exception {
        installFotoPlay();
        Activity home = home();
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // stands for no app to handle the link.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_home_follow).performClick();
        // The real sleep lets the worker thread reach the failure; looper time then runs the toast
        // it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.errortoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackWarnsSecondCloses() {
        Activity home = home();
        back(home);
        // The first back only shows the warning toast; only the second back finishes home.
        assertEquals(app.getString(R.string.pressAngin), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void proAndAdButtonsHideAsThePurchaseStateSays() {
        Activity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_home_pro_2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_home_ad).getVisibility());

        // ads removed (what the no-ads purchase stores), seen when home comes back
        PrefUtils.putBoolean(app, PrefUtils.PrefKey.ISBUY_AD, true);
        AppHelper.isBuyAd = true;
        try {
            host = new ProgramHost();
            home = home();
            assertEquals(View.VISIBLE, home.findViewById(R.id.btn_home_pro_2).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.btn_home_ad).getVisibility());
        } finally {
            // Restores the static flag even if an assert above fails.
            AppHelper.isBuyAd = false;
        }

        // The one-time purchase alone must hide both the pro and the ad button.
        PurchaseProducts.savePurchaseState(true, app, PurchaseProducts.squarequick_buy_onetime);
        host = new ProgramHost();
        home = home();
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_pro_2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_ad).getVisibility());
    }
}
