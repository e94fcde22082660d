// Stand-in for Play Billing's BillingClientStateListener: told (on the main looper) when
// BillingClient.startConnection is done; the stand-in always connects with OK.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
