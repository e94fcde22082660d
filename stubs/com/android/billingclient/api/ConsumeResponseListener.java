// Stand-in for Play Billing's ConsumeResponseListener: answer of BillingClient.consumeAsync (on the
// main looper).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
