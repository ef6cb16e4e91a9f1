// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (not served from a registry here): see the README.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
