/*
 * Keeps all billing state in static fields shared by the whole process: one BillingClient, the map
 * of screen listeners and the tag of the asking screen. connect builds the client lazily. Once the
 * store answers OK, onConnected tells every screen, queries prices for both id lists and scans for
 * unacknowledged purchases. purchase looks up the sku's details before it launches the store flow.
 * The store's answer arrives in purchasesUpdatedListener, which acknowledges and broadcasts each
 * paid purchase. After release a later connect builds a new client, and screens must register
 * again.
 */
package app.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one billing helper over Play Billing. Screens register a BillingListener under their
 * class name; results go to every registered screen, with isSelf/success true only for the screen
 * that asked. Nothing here records a purchase: the screens do that from onPurchaseResult, which
 * runs only for purchases the store reports as bought.
 */
public class BillingManager {

    /** Subscription ids whose prices are listed after connecting; any other id is an in-app product. */
    public static String[] subscriptionIds = new String[]{
            "squarequick_subscribe_year",
            "fotocollage_subscribe_year", "fotocollage_subscribe_month", "fotocollage_subscribe_oneyear",
            "collagemaker_subscribe_year", "collagemaker_subscribe_festival_year", "collagemaker_subscribe_month",
            "insquare_subscribe_year", "insquare_subscribe_month",
            "photoeditor_subscribe_year_599", "photoeditor_subscribe_month"};

    /** In-app product ids whose prices are listed after connecting. */
    public static String[] productIds = new String[]{
            PurchaseProducts.squarequick_buy_onetime, PurchaseProducts.squarequicklite_noads,
            PurchaseProducts.fotocollage_buy_onetime, PurchaseProducts.fotocollage_festival_buy_onetime,
            PurchaseProducts.collagemaker_buy_onetime, PurchaseProducts.collagemaker_buy_onetime_1599,
            PurchaseProducts.photoeditor_buy_onetime, PurchaseProducts.photoeditor_buy_onetime_1499,
            PurchaseProducts.insquare_buy_onetime,
            PurchaseProducts.fotocollage_noads, PurchaseProducts.collagemaker_noads, PurchaseProducts.photoeditor_noads,
            PurchaseProducts.insquare_noads, PurchaseProducts.youcollage_noads,
            PurchaseProducts.buy_artfont_sticker, PurchaseProducts.buy_fantasy_neon_sticker, PurchaseProducts.buy_easter_sticker,
            PurchaseProducts.buy_flower_sticker, PurchaseProducts.buy_valentine_sticker, PurchaseProducts.buy_halloween_sticker,
            PurchaseProducts.buy_funnyface_sticker, PurchaseProducts.buy_yummy_sticker, PurchaseProducts.buy_goldenlove_sticker,
            PurchaseProducts.buy_valentine2_sticker, PurchaseProducts.buy_strangestory_sticker, PurchaseProducts.buy_girlboss_sticker,
            PurchaseProducts.buy_merrychristmas1_sticker, PurchaseProducts.buy_wenshen_sticker, PurchaseProducts.buy_wing_sticker,
            PurchaseProducts.buy_autumn_background, PurchaseProducts.buy_yellow_background, PurchaseProducts.buy_greenlove_background,
            PurchaseProducts.buy_kouhong_background, PurchaseProducts.buy_japan_background, PurchaseProducts.buy_food_background,
            PurchaseProducts.buy_halloween_background, PurchaseProducts.buy_christmas_background,
            PurchaseProducts.buy_newyear_frame, PurchaseProducts.buy_birthday_frame, PurchaseProducts.buy_goodmorning_frame,
            PurchaseProducts.buy_merrychristmas_frame};

    /**
     * Static, so one switch covers every caller. connect checks it directly, and the store calls
     * in purchase, queryPurchases and consume go through isReady, which checks it too.
     */
    private static boolean enabled = true;
    /**
     * Created lazily without synchronization. Apart from purchasesUpdatedListener, all state is
     * static.
     */
    private static BillingManager instance;
    /**
     * Null until the first enabled connect and again after release. isReady checks for null as
     * well as the client's own ready state.
     */
    private static BillingClient billingClient;
    /**
     * Keyed by screen tag, so registering the same screen again replaces its listener. Insertion
     * order sets the order in which listeners are called. Entries stay until release, so a
     * finished screen keeps receiving callbacks.
     */
    private static final Map<String, BillingListener> listeners = new LinkedHashMap<>();
    /** Class name of the screen that last connected or launched a purchase. */
    private static String activeTag;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /** With false, connect does nothing and no billing call reaches the store. */
    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isReady() {
        return enabled && billingClient != null && billingClient.isReady();
    }

    /**
     * An Activity is tagged by getLocalClassName, its class name without the package prefix: in
     * package a.b, Activity a.b.ui.Edit gives "ui.Edit". Any other context is tagged by its full
     * class name. isSelf only matches when setBillingListener and connect or purchase receive
     * contexts that give the same tag.
     */
    private static String tagOf(Context context) {
        return context instanceof Activity ? ((Activity) context).getLocalClassName() : context.getClass().getName();
    }

    public BillingManager setBillingListener(Context activity, BillingListener listener) {
        listeners.put(tagOf(activity), listener);
        return this;
    }

    /**
     * Connects to the billing service (once per process; later calls only mark the caller as the
     * asking screen). On connection every screen hears onConnected, then the listed prices and any
     * unacknowledged purchases.
     */
    public BillingManager connect(Context context) {
        if (!enabled) {
            return this;
        }
        // Set before the ready check, so even when already connected this caller is the one that
        // sees isSelf true.
        activeTag = tagOf(context);
        if (billingClient == null) {
            // The application context keeps the client from holding the first screen.
            // enablePendingPurchases must be called before build.
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // Already connected: the broadcast, price queries and purchase scan all run again at once
        // for the new caller.
        if (billingClient.isReady()) {
            onConnected();
        } else {
            // Captured so the callback can tell whether the client it started is still the current
            // one.
            final BillingClient client = billingClient;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (client != billingClient) {
                        return; // released (or replaced) before the store answered
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onConnected();
                    } else {
                        // A failed setup is only logged and no listener hears of it. The client
                        // stays not ready, so the next connect starts the connection again.
                        LogUtil.log("[Billing] setup failed " + billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged; the next connect call starts a new connection whenever the
                    // client is not ready.
                    LogUtil.log("[Billing] disconnected");
                }
            });
        }
        return this;
    }

    private void onConnected() {
        // Loops over a copy, so a listener that registers a screen or calls release inside its
        // callback does not disturb the iteration.
        for (Map.Entry<String, BillingListener> entry : new ArrayList<>(listeners.entrySet())) {
            entry.getValue().onConnected(entry.getKey().equals(activeTag));
        }
        // Prices arrive as two separate answers, one per sku type, in whatever order the store
        // replies.
        queryPrices(BillingClient.SkuType.INAPP, Arrays.asList(productIds));
        queryPrices(BillingClient.SkuType.SUBS, Arrays.asList(subscriptionIds));
        checkUnhandled(BillingClient.SkuType.INAPP);
        checkUnhandled(BillingClient.SkuType.SUBS);
    }

    private void queryPrices(final String skuType, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null list counts as a failure, and listeners then get an empty list with isOk
                // false instead of null. Every screen hears the prices, with no isSelf flag.
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null;
                for (BillingListener listener : new ArrayList<>(listeners.values())) {
                    listener.onPurchasesUpdated(skuType, ok ? list : new ArrayList<SkuDetails>(), ok);
                }
            }
        });
    }

    /**
     * Only paid purchases that are not yet acknowledged are offered to the screens.
     */
    private void checkUnhandled(String skuType) {
        for (Purchase purchase : queryPurchases(skuType)) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                boolean acknowledge = false;
                for (Map.Entry<String, BillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                    // Every listener is asked, because |= keeps the loop going after a yes. One
                    // true from any screen is enough: answers false, true, false lead to one
                    // acknowledgement.
                    acknowledge |= entry.getValue().onUnhandledPurchase(skuType, purchase, entry.getKey().equals(activeTag));
                }
                if (acknowledge) {
                    acknowledge(purchase);
                }
            }
        }
    }

    /**
     * The result is only logged, and no listener learns whether acknowledgement succeeded.
     */
    private void acknowledge(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                LogUtil.log("[Billing] acknowledge " + billingResult.getResponseCode());
            }
        });
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A cancelled or failed purchase, or a null list, is only logged, and no listener
            // hears of it.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                LogUtil.log("[Billing] purchase not made " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                return;
            }
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                // Acknowledged before the listeners run and without waiting for their answers, so
                // the value onPurchaseResult returns has no effect here.
                if (!purchase.isAcknowledged()) {
                    acknowledge(purchase);
                }
                for (Map.Entry<String, BillingListener> entry : new ArrayList<>(listeners.entrySet())) {
                    // success is true only for the listener whose tag matches activeTag, the
                    // screen that last called connect or purchase. A later connect from another
                    // screen moves it.
                    entry.getValue().onPurchaseResult(purchase, entry.getKey().equals(activeTag));
                }
            }
        }
    };

    /**
     * Starts the store's purchase screen for sku (a subscription when it is in subscriptionIds).
     * Does nothing while not connected or when the store does not list the product.
     */
    public void purchase(final Activity activity, String sku) {
        if (!isReady()) {
            LogUtil.log("[Billing] not ready, cannot buy " + sku);
            return;
        }
        // Set only after the ready check, so a rejected call leaves the previous asking screen in
        // place.
        activeTag = tagOf(activity);
        // The type comes only from membership in subscriptionIds; any other id, listed or not, is
        // queried as an in-app product. For example, "insquare_subscribe_month" is queried as
        // SUBS.
        String skuType = Arrays.asList(subscriptionIds).contains(sku) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku)).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                    LogUtil.log("[Billing] product not listed " + billingResult.getDebugMessage());
                    return;
                }
                // Only the first returned detail is used. The activity is held by this callback
                // until the store answers.
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    /**
     * Paid purchases of skuType as the store reports them (pending ones, not yet paid, are left
     * out); empty while not connected.
     */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> paid = new ArrayList<>();
        if (!isReady()) {
            return paid;
        }
        // A synchronous query. A non-OK code or a null list gives the same empty list as not being
        // connected.
        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || result.getPurchasesList() == null) {
            return paid;
        }
        for (Purchase purchase : result.getPurchasesList()) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                paid.add(purchase);
            }
        }
        return paid;
    }

    public List<Purchase> queryPurchases(Activity activity) {
        return queryPurchases(BillingClient.SkuType.INAPP);
    }

    public List<Purchase> querySubscriptions(Activity activity) {
        return queryPurchases(BillingClient.SkuType.SUBS);
    }

    public void consume(Activity activity, String purchaseToken) {
        if (!isReady()) {
            return;
        }
        // The tag is taken now, so only the consuming screen hears the result, unlike the
        // broadcasts elsewhere. If no listener is registered under that tag, the result is
        // dropped.
        final String tag = tagOf(activity);
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                BillingListener listener = listeners.get(tag);
                if (listener != null) {
                    listener.onConsumed(token, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                }
            }
        });
    }

    /** Ends the connection and forgets every registered screen. */
    public static void release() {
        // Nulling the client makes isReady false and makes the next connect build a new client. A
        // setup callback still pending for the old client is then ignored by the identity check in
        // connect.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // enabled, activeTag and the instance survive release; only the client and the listeners
        // are dropped.
        listeners.clear();
    }
}
