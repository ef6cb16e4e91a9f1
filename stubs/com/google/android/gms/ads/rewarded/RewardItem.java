// Stand-in for Google Mobile Ads' RewardItem (not served from a registry here): see the README.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
