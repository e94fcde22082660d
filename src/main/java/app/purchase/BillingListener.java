package app.purchase;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Results of BillingManager for one screen. isSelf is true for the screen that started the
 * connection or purchase, false for the other registered screens. Every callback does nothing
 * unless overridden.
 */
public abstract class BillingListener {

    /** The billing service is connected. */
    public void onConnected(boolean isSelf) {
    }

    /** Product details (prices) of skuType, listed after connecting; isOk is false on a failed query. */
    public void onPurchasesUpdated(String skuType, List<SkuDetails> list, boolean isOk) {
    }

    /**
     * An owned purchase that was never acknowledged, found after connecting. Returning true has
     * it acknowledged.
     */
    public boolean onUnhandledPurchase(String skuType, Purchase purchase, boolean isSelf) {
        return false;
    }

    /**
     * A purchase the store reports as bought. success is true only for the screen that launched
     * the purchase.
     */
    public boolean onPurchaseResult(Purchase purchase, boolean success) {
        return false;
    }

    /** The purchase with this token was consumed (success) or could not be. */
    public void onConsumed(String purchaseToken, boolean success) {
    }
}
