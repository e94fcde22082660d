// Test hook of the Play Billing stand-in (not part of the real library; the app never calls it).
// The stand-in store sells nothing: a purchase is owned only when a test's own call puts it here
// (setOwnedPurchase), and querySkuDetailsAsync lists only products a test priced (setSkuPrice).
// reset() empties both.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStandIn {
    /** skuType -> (sku -> owned purchase) */
    private static final Map<String, Map<String, Purchase>> owned = new LinkedHashMap<>();
    /** sku -> listed product */
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();

    private BillingStandIn() {
    }

    /** Makes purchase owned under skuType (BillingClient.SkuType.INAPP or SUBS), replacing one of the same sku. */
    public static synchronized void setOwnedPurchase(String skuType, Purchase purchase) {
        Map<String, Purchase> bySku = owned.get(skuType);
        if (bySku == null) {
            bySku = new LinkedHashMap<>();
            owned.put(skuType, bySku);
        }
        bySku.put(purchase.getSku(), purchase);
    }

    /** Lists the product sku of skuType with the given display price (e.g. "$2.99"). */
    public static synchronized void setSkuPrice(String sku, String skuType, String price) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("price", price);
            json.put("title", sku);
            products.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void reset() {
        owned.clear();
        products.clear();
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        Map<String, Purchase> bySku = owned.get(skuType);
        return bySku == null ? new ArrayList<Purchase>() : new ArrayList<>(bySku.values());
    }

    static synchronized List<SkuDetails> listedProducts(String skuType, List<String> skus) {
        List<SkuDetails> out = new ArrayList<>();
        if (skus == null) return out;
        for (String sku : skus) {
            SkuDetails d = products.get(sku);
            if (d != null && (skuType == null || skuType.equals(d.getType()))) out.add(d);
        }
        return out;
    }

    /** Removes the owned purchase with this token; false if none is owned. */
    static synchronized boolean consume(String purchaseToken) {
        for (Map<String, Purchase> bySku : owned.values()) {
            for (Map.Entry<String, Purchase> e : bySku.entrySet()) {
                if (e.getValue().getPurchaseToken().equals(purchaseToken)) {
                    bySku.remove(e.getKey());
                    return true;
                }
            }
        }
        return false;
    }

    /** Marks the owned purchase with this token acknowledged; false if none is owned. */
    static synchronized boolean acknowledge(String purchaseToken) {
        for (Map<String, Purchase> bySku : owned.values()) {
            for (Map.Entry<String, Purchase> e : bySku.entrySet()) {
                Purchase p = e.getValue();
                if (p.getPurchaseToken().equals(purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(p.getOriginalJson());
                        json.put("acknowledged", true);
                        e.setValue(new Purchase(json.toString(), p.getSignature()));
                    } catch (JSONException ex) {
                        throw new IllegalStateException(ex);
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
