// Stand-in for Google Mobile Ads' RewardItem: the reward a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
