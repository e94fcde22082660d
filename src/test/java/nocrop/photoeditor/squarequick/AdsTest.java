/*
 * Drives the ad code under Robolectric and checks each piece against the answer AdsStandIn is set
 * to give: the full-screen insert-ad activity, interstitials from AdFactory, the adaptive banner
 * loader and the house banner. appStarts resets AdsStandIn before each test, so a load fails
 * unless a test calls setNextLoadSucceeds(true) first, and that call comes before the loader or
 * screen is created. A Recorder logs each callback as a short string, so a whole callback sequence
 * is compared in one assertEquals. idleFor gives the asynchronous answers real time to reach the
 * main looper.
 */
package nocrop.photoeditor.squarequick;

import static nocrop.photoeditor.squarequick.ProTestSupport.appStarts;
import static nocrop.photoeditor.squarequick.ProTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.example.module_adview_google.activity.AdFactory;
import com.example.module_adview_google.activity.HomeInsertActivity;
import com.example.module_adview_google.view.AdaptiveAdView;
import com.google.android.gms.ads.AdsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.listener.EmptyAdListener;
import app.ads.loader.AdLoader;

/** The ad pieces through the ad stand-in, with the code's own listeners. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // appStarts resets the app statics and the billing and ad answers, so a success set in one
        // test does not carry into the next.
        app = appStarts();
    }

    /**
     * Builds the intent the insert-ad screen reads: an app id, an ad unit and a background colour,
     * each under a key constant of HomeInsertActivity.
     */
    private Intent insertAdIntent() {
        Intent intent = new Intent(app, HomeInsertActivity.class);
        intent.putExtra(HomeInsertActivity.APP_KEY_EXTRA, "ca-app-pub-0000000000000000~0000000000");
        intent.putExtra(HomeInsertActivity.AD_KEY_EXTRA, "ca-app-pub-0000000000000000/0000000000");
        intent.putExtra(HomeInsertActivity.COLOR_EXTRA, "#FFFFFF");
        return intent;
    }

    @Test
    public void insertAdScreenWithoutAnAdStaysUntilBack() {
        ProgramHost host = new ProgramHost();
        Activity screen = host.start(insertAdIntent());
        // No success was requested, so the load fails within these 100 ms, and the screen must
        // still be open afterwards; back is then the only way out.
        idleFor(100);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void insertAdScreenShowsTheAdAndClosesWithIt() {
        // Set before the screen starts, so the first load it asks for succeeds.
        AdsStandIn.setNextLoadSucceeds(true);
        ProgramHost host = new ProgramHost();
        Activity screen = host.start(insertAdIntent());
        idleFor(100);
        // The screen finishes with no back press; the successful answer carries the ad through
        // showing and closing by itself.
        assertTrue(screen.isFinishing());
    }

    /**
     * Logs callbacks in order as strings, so the list prints as e.g. [loaded, shown, closed].
     * onViewAttached keeps the view instead of logging it, so banner tests check it for null.
     */
    private static class Recorder extends EmptyAdListener {
        final List<String> heard = new ArrayList<>();
        View shown;

        @Override
        public void onError(int code) {
            heard.add("error " + code);
        }

        @Override
        public void onLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onViewReady() {
            heard.add("shown");
        }

        @Override
        public void onClosed() {
            heard.add("closed");
        }

        @Override
        public void onViewAttached(View v) {
            shown = v;
        }
    }

    @Test
    public void interstitialFromAdFactoryReportsNoFillOrShowsAndCloses() {
        // With no success set, the loader reports a single error 3 and nothing else, so the list
        // is exactly [error 3].
        AdLoader none = AdFactory.createAd(app, "app", "unit");
        Recorder r1 = new Recorder();
        // The listener is attached after createAd returns, and the answer still reaches it once
        // idleFor runs the looper.
        none.setAdListener(r1);
        idleFor(50);
        assertEquals("[error 3]", r1.heard.toString());

        // A second loader with success set must report load, show and close, in that order, within
        // 50 ms.
        AdsStandIn.setNextLoadSucceeds(true);
        AdLoader one = AdFactory.createAd(app, "app", "unit");
        Recorder r2 = new Recorder();
        one.setAdListener(r2);
        idleFor(50);
        assertEquals("[loaded, shown, closed]", r2.heard.toString());
    }

    @Test
    public void bannerLoaderReportsFailureOrHandsOverTheBanner() {
        // Banner config: the unit id under GoogleAdaptive and a width and height pair under
        // GoogleAdaptive_WH, here 320 by 50.
        Map<String, Object> config = new HashMap<>();
        config.put("GoogleAdaptive", "unit");
        config.put("GoogleAdaptive_WH", new int[]{320, 50});
        Recorder r1 = new Recorder();
        // The constructor alone starts the load; the listener goes in as an argument, so the
        // loader itself is never kept.
        new AdLoader(app, config, r1);
        idleFor(50);
        assertEquals("[error 404]", r1.heard.toString());

        AdsStandIn.setNextLoadSucceeds(true);
        Recorder r2 = new Recorder();
        new AdLoader(app, config, r2);
        idleFor(50);
        // On success the banner is handed over through onViewAttached rather than logged, so only
        // its presence is checked.
        assertNotNull(r2.shown);
    }

    @Test
    public void houseBannerForThisAppReportsNoAd() {
        // The house banner answers at once: the error is recorded before any looper time passes,
        // and no child view is added.
        AdaptiveAdView view = new AdaptiveAdView(app);
        Recorder r = new Recorder();
        view.setAdaptiveAdListener(r);
        assertEquals("[error 404]", r.heard.toString());
        assertEquals(0, view.getChildCount());
    }
}
