/*
 * Checks how billing results become local unlock state. Each test sets what billing reports as
 * owned through BillingStandIn.setOwnedPurchase, runs the start screen's billing pass with
 * startScreenBilling, and then reads the pro status, the ad-removal preference and the
 * subscription record. setUp takes the Application from appStarts. The year-subscription test
 * calls appStarts again and expects the store to report nothing on that next start. The period
 * test skips billing and writes the "subscription" preferences itself, so
 * SubscriptionManager.isSubscribed must work out expiry from the stored times alone.
 */
package app.purchase;

import static nocrop.photoeditor.squarequick.ProTestSupport.appStarts;
import static nocrop.photoeditor.squarequick.ProTestSupport.isPro;
import static nocrop.photoeditor.squarequick.ProTestSupport.purchase;
import static nocrop.photoeditor.squarequick.ProTestSupport.startScreenBilling;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import midatix.github.com.base_libs.Utils.PrefUtils;

/** Pro, ad removal and expiry worked out from what billing reports. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseStateTest {
    /**
     * One day in milliseconds, 86,400,000. Because DAY is a long, products such as 400 * DAY are
     * worked out in long arithmetic: 34,560,000,000 is past the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = appStarts();
    }

    /**
     * Reads the ISBUY_AD flag with false as the default, so a missing key counts as ads still
     * shown.
     */
    private boolean adsRemoved() {
        return PrefUtils.getBoolean(app, PrefUtils.PrefKey.ISBUY_AD, false);
    }

    @Test
    public void withoutAPurchaseEverythingStaysLocked() {
        // With nothing seeded, the billing pass must leave all three flags false.
        startScreenBilling();
        assertFalse(isPro(app));
        assertFalse(adsRemoved());
        assertFalse(SubscriptionManager.isSubscribed(app));
    }

    @Test
    public void oneTimePurchaseReportedByBillingUnlocksProAndRemovesAds() throws Exception {
        // Bought five days ago, with 0 as the last argument, the same value the other paid cases
        // use.
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.INAPP,
                purchase(PurchaseProducts.squarequick_buy_onetime, System.currentTimeMillis() - 5 * DAY, 0));
        startScreenBilling();
        assertTrue(isPro(app));
        assertTrue(adsRemoved());
        // Besides the pro flag, the purchase is also recorded locally under its own product id.
        assertTrue(PurchaseProducts.isPurchasedLocally(app, PurchaseProducts.squarequick_buy_onetime));
    }

    @Test
    public void pendingPurchaseIsNotPaidAndUnlocksNothing() throws Exception {
        // Both product types report a purchase whose last argument is 4 where the paid cases pass
        // 0; neither may unlock pro or remove ads.
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.INAPP,
                purchase(PurchaseProducts.squarequick_buy_onetime, System.currentTimeMillis(), 4));
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.SUBS,
                purchase("squarequick_subscribe_year", System.currentTimeMillis(), 4));
        startScreenBilling();
        assertFalse(isPro(app));
        assertFalse(adsRemoved());
    }

    @Test
    public void yearSubscriptionReportedByBillingUnlocksProUntilTheStoreDropsIt() throws Exception {
        // bought 400 days ago and renewed: the store still reports it
        BillingStandIn.setOwnedPurchase(BillingClient.SkuType.SUBS,
                purchase("squarequick_subscribe_year", System.currentTimeMillis() - 400 * DAY, 0));
        startScreenBilling();
        assertTrue(isPro(app));
        // A subscription gives pro but, unlike the one-time product, leaves the ad-removal flag
        // unset.
        assertFalse(adsRemoved());

        // next start: the store reports no subscription any more
        appStarts();
        startScreenBilling();
        // Pro follows the latest billing report rather than staying set, so the second pass must
        // clear it.
        assertFalse(isPro(app));
    }

    /**
     * Writes the record that SubscriptionManager reads: the active flag, the product key, the
     * purchase time (local_sub_time) and the time billing last confirmed it (local_time), each
     * given as an offset back from now. commit writes synchronously, so the record is in place
     * before the next assertion reads it.
     */
    private SharedPreferences subscriptionRecord(String sku, long boughtAgo, long recordedAgo) {
        long now = System.currentTimeMillis();
        SharedPreferences sp = app.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        sp.edit().putBoolean("subscription", true).putString("local_key", sku)
                .putLong("local_sub_time", now - boughtAgo).putLong("local_time", now - recordedAgo).commit();
        return sp;
    }

    @Test
    public void subscriptionsLastToTheEndOfTheirPaidPeriod() {
        // month: bought 31 days ago, last seen by the store 25 days ago (6 days into the period): ended a day ago
        SharedPreferences sp = subscriptionRecord("squarequick_subscribe_month", 31 * DAY, 25 * DAY);
        // Expiry is the end of the paid period that holds the last-seen time, with 30-day months
        // and 365-day years: seen on day 6 of a period that started 31 days ago, it ended on day
        // 30, one day ago.
        assertFalse(SubscriptionManager.isSubscribed(app));
        // An expired record also has its local_key reset.
        assertEquals("", sp.getString("local_key", null));
        // month: bought 40 days ago, seen today (10 days into the second month): 20 days left
        subscriptionRecord("squarequick_subscribe_month", 40 * DAY, 0);
        // Seen on day 40 means the second month, which runs to day 60: 60 − 40 = 20 days left.
        assertTrue(SubscriptionManager.isSubscribed(app));
        // year: bought 300 days ago, seen 100 days ago (200 days into the year): 65 days left
        subscriptionRecord("squarequick_subscribe_year", 300 * DAY, 100 * DAY);
        assertTrue(SubscriptionManager.isSubscribed(app));
        // year: bought 400 days ago, last seen 370 days ago (30 days into the year): ended 35 days ago
        subscriptionRecord("squarequick_subscribe_year", 400 * DAY, 370 * DAY);
        // Seen on day 30 means the first year, which ended on day 365: 400 − 365 = 35 days ago.
        assertFalse(SubscriptionManager.isSubscribed(app));
    }

    @Test
    public void oneTimeAndNoAdsFlagsFollowTheirProducts() throws Exception {
        Purchase noAds = purchase(PurchaseProducts.squarequicklite_noads, 0, 0);
        Purchase oneTime = purchase(PurchaseProducts.squarequick_buy_onetime, 0, 0);
        Purchase sticker = purchase(PurchaseProducts.buy_flower_sticker, 0, 0);
        // Each check finds its own product anywhere in the list and ignores the others, such as
        // the sticker pack.
        assertTrue(PurchaseProducts.hasNoAdsPurchase(Arrays.asList(sticker, noAds)));
        assertFalse(PurchaseProducts.hasNoAdsPurchase(Collections.singletonList(oneTime)));
        assertTrue(PurchaseProducts.hasOneTimePurchase(Arrays.asList(sticker, oneTime)));
        assertFalse(PurchaseProducts.hasOneTimePurchase(Arrays.asList(sticker, noAds)));

        // a sticker pack or the ad removal product does not unlock pro
        PurchaseProducts.recordPurchases(Arrays.asList(sticker, noAds), app);
        // recordPurchases stores a local flag for each product, so the sticker counts as bought
        // while pro stays off.
        assertTrue(PurchaseProducts.isPurchasedLocally(app, PurchaseProducts.buy_flower_sticker));
        assertFalse(isPro(app));
        // Recording the one-time product unlocks pro without creating a subscription.
        SubscriptionManager.recordPurchase(oneTime, app);
        assertTrue(isPro(app));
        assertFalse(SubscriptionManager.isSubscribed(app));
    }
}
