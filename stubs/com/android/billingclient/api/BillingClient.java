// Stand-in for Play Billing's BillingClient. There is no Play Store here and the stand-in answers
// UNPAID:
// - startConnection always connects: the listener gets OK (on the main looper);
// - queryPurchases / queryPurchasesAsync answer OK with no purchases, unless a test registered owned
//   purchases through BillingStandIn;
// - querySkuDetailsAsync answers OK with only the products a test priced through BillingStandIn;
// - launchBillingFlow opens nothing: it returns OK and the purchases listener then gets
//   ITEM_UNAVAILABLE with no purchase;
// - consumeAsync / acknowledgePurchase succeed only for a purchase a test registered, else
//   ITEM_NOT_OWNED.
// Calls made while not connected answer SERVICE_DISCONNECTED. Every answer to a listener is delivered
// on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here; the real library's builder needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op in this stub, while the real call sets the flag that the real build requires.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener and unset pending purchases, unlike the real build, which throws
         * IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Set before the callback is posted, so isReady is true at once, while the real client is
        // ready only after the service connects; this stub never calls
        // onBillingServiceDisconnected.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(disconnected(), null);
        return new Purchase.PurchasesResult(ok(), BillingStandIn.ownedPurchases(skuType));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final Purchase.PurchasesResult r = queryPurchases(skuType);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(r.getBillingResult(), r.getPurchasesList());
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult r = ready ? ok() : disconnected();
        final List<SkuDetails> list = ready ? BillingStandIn.listedProducts(params.getSkuType(), params.getSkusList()) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(r, list);
            }
        });
    }

    /**
     * The activity and params are ignored here, so no screen opens and the offered product is
     * never checked.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null)
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_UNAVAILABLE, "No store here: nothing can be bought"), null);
            }
        });
        return ok();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult r = !ready ? disconnected()
                : BillingStandIn.consume(params.getPurchaseToken()) ? ok()
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(r, params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult r = !ready ? disconnected()
                : BillingStandIn.acknowledge(params.getPurchaseToken()) ? ok()
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(r);
            }
        });
    }
}
