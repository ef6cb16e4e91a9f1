package app.ads;

import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.internal.ads.uv;
import com.google.android.gms.internal.ads.vf;

import app.adlog.AdLogger;
import app.adrequest.OnUserEarnedRewardListener;
import app.host.HostActivity;

/**
 * This listener also serves as the listener for the consent information update requested in
 * onCreateView.
 */
public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final RewardAdFragment fragment;

    public RewardEarnedListener(RewardAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserEarnedReward(vf reward) {
        RewardAdFragment fragment = this.fragment;
        HostActivity context = fragment.context;
        StringBuilder builder = new StringBuilder("You earned ");
        uv rewardItem = (uv) reward.v;
        int amount;
        // A missing reward item or a failed remote call is reported as 0 coins instead of
        // aborting.
        if (rewardItem != null) {
            try {
                // the remote call can throw this checked exception without declaring it
                if (false) {
                    throw (RemoteException) null;
                }
                amount = rewardItem.c();
            } catch (RemoteException e) {
                AdLogger.logFailure("Could not forward getAmount to RewardItem", e);
                amount = 0;
            }
        } else {
            amount = 0;
        }
        Toast.makeText(context, builder.append(amount).append(" Download Coins").toString(), Toast.LENGTH_SHORT).show();
        // Repeats the d_2.j and d_2.b calls that onCreateView makes, after the toast.
        com.bumptech.glide.d_2.j(fragment.context, fragment.rewardFragment);
        com.bumptech.glide.d_2.b(fragment.context, fragment.adFragment);
    }
}
