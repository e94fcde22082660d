package nocrop.photoeditor.squarequick;

import android.app.Application;
import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdsStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.collage.download.ResourceDownloader;
import app.purchase.BillingManager;
import app.purchase.PurchaseProducts;
import app.purchase.SubscriptionManager;
import app.service.OnlineCacheDatabase;
import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.download.ResourceManager;

/**
 * What the pro/purchase/ads tests share: a fresh process as the application sets it up, the start
 * screen's billing step, and waiting for the billing and ad answers.
 */
public final class ProTestSupport {
    private ProTestSupport() {
    }

    /** A fresh process: the statics the application sets or the screens fill start over. */
    public static Application appStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.appContext = app;
        AppHelper.init();
        OnlineCacheDatabase.getInstance().open(app);
        AppHelper.canClick = true;
        BillingStandIn.reset();
        AdsStandIn.reset();
        BillingManager.release();
        SubscriptionManager.cachedKey = "";
        SubscriptionManager.cachedTierKey = "";
        SubscriptionManager.cachedSubKey = "";
        PurchaseProducts.oneTimePrice = "";
        PurchaseProducts.festivalOneTimePrice = "";
        ResourceDownloader.useFirebase = true;
        ResourceManager.useGoogleCloud = true;
        for (String flag : new String[]{"startinapp", "startSUBS"}) {
            Field f = BaseCollageActivity.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, true);
        }
        return app;
    }

    /**
     * The start screen's billing step (BaseCollageActivity.initGoogle, which StartPageActivity runs):
     * connects, reads the prices and records what the store reports as bought.
     */
    public static void startScreenBilling() {
        BaseCollageActivity start = Robolectric.buildActivity(BaseCollageActivity.class).setup().get();
        start.initGoogle();
        // the purchase lists come from background queries
        idleFor(600);
    }

    /** Runs the main looper for about this long in real time, letting background work finish. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds or the time is up; answers the condition. */
    public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** A purchase as the store reports it (state 0 = purchased, 4 = pending). */
    public static Purchase purchase(String sku, long purchaseTime, int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.test-" + sku + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
                + purchaseTime + ",\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + sku
                + "\",\"acknowledged\":true}", "signature");
    }

    public static boolean isPro(Context context) {
        return SubscriptionManager.isAnyPurchased(context);
    }
}
