/*
 * Launches the program from the manifest's launcher intent through ProgramHost and checks the
 * application's start-up and the splash screen. The checks cover the statics the application fills
 * in AppHelper and BaseCollageActivity, the start counter in preferences, and the splash timing up
 * to the home screen. They also cover the billing query recording an owned purchase, back and
 * brought-to-front launches that open no home screen, and the install source logged to analytics.
 * Activity types are matched by name through StartJobs.isA. Unlike the other pro tests, setUp does
 * not call appStarts and only clears the analytics events, so the application's own start does the
 * set-up under test.
 */
package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.StartJobs.APPLICATION;
import static nocrop.photoeditor.squarequick.StartJobs.HOME;
import static nocrop.photoeditor.squarequick.StartJobs.START_PAGE;
import static nocrop.photoeditor.squarequick.StartJobs.isA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.google.firebase.analytics.AnalyticsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.service.OnlineCacheDatabase;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.BoolPrefStore;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

/** The program starts: the application's set-up and the splash, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppSplashTest {
    private Application app;
    private ProgramHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new ProgramHost clears the FileProvider roots and reports OpenGL ES 2.0 before any
        // screen starts.
        host = new ProgramHost();
        // Clears the events logged so far, so installSource reads only this test's events.
        AnalyticsStandIn.reset();
    }

    /**
     * Keeps distinct icons in list order, so a repeated icon counts once and bgList can be
     * compared as exactly three names.
     */
    private static List<String> icons(List<NewBannerBean> list) {
        List<String> out = new ArrayList<>();
        for (NewBannerBean b : list) {
            if (!out.contains(b.getIcon())) out.add(b.getIcon());
        }
        return out;
    }

    @Test
    public void applicationFillsAppHelperShopListsFontsAndUrlCache() {
        // The application in use must be the program's own class, so the statics below are the
        // ones it filled.
        assertEquals(APPLICATION, app.getClass().getName());
        host.start(host.launcherIntent());

        assertSame(app, AppHelper.appContext);
        // A lite build: isLite, SquareQuick as the current app and the lite adjust file name.
        assertTrue(AppHelper.isLite);
        assertEquals(AppHelper.appNameSquareQuick, AppHelper.currentAppName);
        assertEquals("squarequicklite_adjust.jpg", AppHelper.adjustPicFileName);
        assertNotNull(AppHelper.mainTypeface);
        // shop lists from assets json/shop/*.json, names from shop_language.json
        assertTrue(icons(BaseCollageActivity.stickerList).containsAll(Arrays.asList("emoji", "cute", "love", "travel")));
        // bgList must match exactly and in order, while the other lists only need to contain the
        // named icons.
        assertEquals(Arrays.asList("pastel", "marble", "gradients"), icons(BaseCollageActivity.bgList));
        assertTrue(icons(BaseCollageActivity.patternList).containsAll(Arrays.asList("hometime", "vaporwave", "school")));
        assertTrue(icons(BaseCollageActivity.brushStickerList).contains("brush_heart"));
        assertFalse(BaseCollageActivity.fontList.isEmpty());
        // Display names are looked up by keys such as bg_pastel, whose English name is Pastel.
        assertEquals("Pastel", BaseCollageActivity.languageMaps.get("bg_pastel").getEn());
        // the URL cache is open
        OnlineCacheDatabase.getInstance().saveValue("shopping/banner/emoji.webp", "/cache/emoji.webp");
        // A write-then-read round trip checks that the cache database opened during start-up is
        // usable.
        assertEquals("/cache/emoji.webp", OnlineCacheDatabase.getInstance().getValue("shopping/banner/emoji.webp"));
    }

    /**
     * No screen is started here: the count of 1 under num in the startError preferences comes from
     * the application's own start in this test's process.
     */
    @Test
    public void startCounterCountsEachStart() {
        // the application has started once in this process
        assertEquals(1, BoolPrefStore.get(app, "startError", "num", 0));
    }

    @Test
    public void splashShowsStartImageThenHomeAfter2200ms() throws Exception {
        // The launcher intent has to open the start page first.
        Activity splash = host.start(host.launcherIntent());
        assertTrue(isA(splash, START_PAGE));
        ImageView icon = splash.findViewById(R.id.start_icon);
        // Glide decodes the start image on its own threads and hands it to the main looper
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            // Up to 100 tries of 20 ms, about 2 s, for the decoded drawable to arrive.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());

        // At 2100 ms the splash is still in front; 200 ms more takes the run past 2200 ms, when
        // home must be in front and the splash finishing.
        assertTrue(isA(host.run(2100), START_PAGE));
        Activity front = host.run(200);
        assertTrue(isA(front, HOME));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashBillingStepRecordsTheOwnedPurchases() throws Exception {
        // a fresh process: the splash's purchase queries run once per process
        for (String flag : new String[]{"startinapp", "startSUBS"}) {
            // Sets the once-per-process static flags so the purchase queries run again; appStarts,
            // which also does this, is not called in this class.
            Field f = BaseCollageActivity.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, true);
        }
        // The store reports a one-time buy as owned for INAPP queries, with state 0, which means
        // purchased.
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.INAPP,
                ProTestSupport.purchase(PurchaseProducts.squarequick_buy_onetime, System.currentTimeMillis(), 0));
        // the store connection the application opened at start is up before the splash asks for the purchases
        ShadowLooper.idleMainLooper();
        // Checks that the store connection is up before the splash asks for purchases.
        assertTrue(BillingManager.isReady());
        try {
            host.start(host.launcherIntent());
            // The purchase answers come from background queries, so the loop polls for up to about
            // 2 s for the local record.
            for (int i = 0; i < 100 && !PurchaseProducts.isPurchasedLocally(app, PurchaseProducts.squarequick_buy_onetime); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(PurchaseProducts.isPurchasedLocally(app, PurchaseProducts.squarequick_buy_onetime));
        } finally {
            // Reset in finally, so the owned purchase is cleared even when an assertion fails.
            BillingStandIn.reset();
        }
    }

    @Test
    public void backOnSplashBeforeTheDelayOpensNoHomeScreen() {
        Activity splash = host.start(host.launcherIntent());
        // One second in, still before the 2200 ms delay.
        host.run(1000);
        splash.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // Back finishes the splash and nothing else starts in 2500 ms, so run pops it, leaves an
        // empty stack and returns null.
        assertNull(host.run(2500));
    }

    @Test
    public void relaunchBroughtToFrontClosesSplashAtOnce() {
        // A relaunch flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT must leave the splash already
        // finishing right after set-up.
        Intent relaunch = host.launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity splash = host.start(relaunch);
        assertTrue(splash.isFinishing());
        host.run(2500);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void installSourceIsLogged() {
        // With no installer package set, the source is logged as others install.
        host.start(host.launcherIntent());
        assertEquals("others install", installSource());

        AnalyticsStandIn.reset();
        // Setting the Play store's package as installer changes the logged value; a second
        // ProgramHost starts another splash in the same process.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        new ProgramHost().start(host.launcherIntent());
        assertEquals("google play install", installSource());
    }

    /**
     * Returns the install_source value of the first SquareQuickLite event that carries one, or
     * null if no such event was logged.
     */
    private static String installSource() {
        for (AnalyticsStandIn.Event e : AnalyticsStandIn.getEvents()) {
            Bundle p = e.params;
            if ("SquareQuickLite".equals(e.name) && p != null && p.containsKey("install_source")) {
                return p.getString("install_source");
            }
        }
        return null;
    }
}
