// Stand-in for Play Billing's PurchasesResponseListener: answer of BillingClient.queryPurchasesAsync
// (on the main looper).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
