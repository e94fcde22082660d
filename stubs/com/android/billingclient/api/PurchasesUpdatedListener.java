// Stand-in for Play Billing's PurchasesUpdatedListener: gets the outcome of a purchase flow (on the
// main looper). With the stand-in it is never a purchase (see BillingClient.launchBillingFlow).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
