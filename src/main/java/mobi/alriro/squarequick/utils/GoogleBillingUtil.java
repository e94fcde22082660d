package mobi.alriro.squarequick.utils;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

import app.purchase.BillingListener;
import app.purchase.BillingManager;
import midatix.github.com.base_libs.Utils.AppHelper;

/**
 * The old app's billing helper, over app.purchase.BillingManager: build() connects to the store,
 * purchaseInApp starts a purchase, and the two listeners hear the connection and the bought items.
 */
public class GoogleBillingUtil {

    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> list);

        void onPurchaseFail(int responseCode);

        void onPurchaseError();
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    private static GoogleBillingUtil instance;
    private static OnPurchaseFinishedListener purchaseListener;
    private static OnStartSetupFinishedListener setupListener;

    private final BillingListener bridge = new BillingListener() {
        @Override
        public void onConnected(boolean isSelf) {
            if (setupListener != null) {
                setupListener.onSetupSuccess();
            }
        }

        @Override
        public boolean onPurchaseResult(Purchase purchase, boolean success) {
            // success is true only for the screen that launched the purchase.
            if (success && purchaseListener != null) {
                purchaseListener.onPurchaseSuccess(Collections.singletonList(purchase));
            }
            return false;
        }
    };

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    /** Connects to the store; the setup listener hears onSetupSuccess once connected. */
    public GoogleBillingUtil build() {
        BillingManager.getInstance().setBillingListener(AppHelper.appContext, bridge).connect(AppHelper.appContext);
        return this;
    }

    /** The same, connecting with the caller's context (the older picker passes its activity). */
    public GoogleBillingUtil build(android.content.Context context) {
        BillingManager.getInstance().setBillingListener(context, bridge).connect(context);
        return this;
    }

    public boolean isReady() {
        return BillingManager.isReady();
    }

    /** Starts the store's purchase of the one-time product sku from this activity. */
    public void purchaseInApp(Activity activity, String sku) {
        BillingManager.getInstance().setBillingListener(activity, bridge).purchase(activity, sku);
    }

    public static void cleanListener() {
        purchaseListener = null;
        setupListener = null;
    }

    public static void endConnection() {
        BillingManager.release();
    }
}
