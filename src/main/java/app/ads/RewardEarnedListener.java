package app.ads;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.ump.ConsentInformation;
import com.weldavan.m3u8downloader.api.BackendClient;

/**
 * This listener also serves as the listener for the consent information update requested in
 * onCreateView.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final RewardAdFragment fragment;

    public RewardEarnedListener(RewardAdFragment fragment) {
        this.fragment = fragment;
    }

    /** The consent information is up to date: the form is shown if consent is required. */
    @Override
    public void onConsentInfoUpdateSuccess() {
        fragment.showConsentForm(false);
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        RewardAdFragment fragment = this.fragment;
        FragmentActivity context = fragment.context;
        StringBuilder builder = new StringBuilder("You earned ");
        int amount = reward.getAmount();
        Toast.makeText(context, builder.append(amount).append(" Download Coins").toString(), Toast.LENGTH_SHORT).show();
        // Repeats the loadUserInfo and loadAdFrequency calls that onCreateView makes, after the toast.
        BackendClient.loadUserInfo(fragment.context, fragment.rewardFragment);
        BackendClient.loadAdFrequency(fragment.context, fragment.adFragment);
    }
}
