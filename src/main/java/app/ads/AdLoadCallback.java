/*
 * Receives the result of a rewarded-ad load and records it on the owning RewardAdFragment. A
 * loaded ad is stored and the watch button replaces the waiting button. A failure clears the
 * stored ad and shows a toast.
 */
package app.ads;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Locale;

public final class AdLoadCallback extends RewardedAdLoadCallback {
    public final RewardAdFragment fragment;

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        RewardAdFragment fragment = this.fragment;
        // Clearing the ad makes showRewardedAd start a fresh load instead of showing an old one.
        fragment.rewardedAd = null;
        // A message containing "frequency cap" in any letter case gets its own toast telling the
        // user to come back later; every other error gets the generic toast.
        if (error.getMessage().toLowerCase(Locale.US).contains("frequency cap")) {
            Toast.makeText(fragment.context, "Advertisement failed to load - Maximum reached, come back later", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(fragment.context, "Advertisement failed to load ", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        this.fragment.rewardedAd = ad;
        this.fragment.watchVideoButton.setVisibility(View.VISIBLE);
        this.fragment.pleaseWaitButton.setVisibility(View.GONE);
    }

    public AdLoadCallback(RewardAdFragment fragment) {
        this.fragment = fragment;
    }
}
