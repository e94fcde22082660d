// Stand-in for Google Mobile Ads' AdRequest (old API): a request with its targeting gender. No
// request is ever sent; loads fail with ERROR_CODE_NO_FILL (see AdsStandIn).
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_FEMALE = 2;

    private final int gender;

    private AdRequest(Builder builder) {
        gender = builder.gender;
    }

    public static final class Builder {
        private int gender;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
