// Stand-in for Play Billing's ConsumeParams: the purchase token a consumeAsync call consumes.
package com.android.billingclient.api;

public final class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * There is no token check here; the real build throws when no token was set.
         */
        public ConsumeParams build() {
            ConsumeParams p = new ConsumeParams();
            p.purchaseToken = purchaseToken;
            return p;
        }
    }
}
