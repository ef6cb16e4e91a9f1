/*
 * Handles clicks for the reward screen's buttons, with the behaviour chosen by the action code
 * fixed at construction. Code 0 copies the account ID, 1 forces the consent form, 2 asks the
 * backend for ad frequency again, and any other value shows the rewarded ad; RewardAdFragment
 * wires codes 0 to 3.
 */
package app.ads;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.weldavan.m3u8downloader.api.BackendClient;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final RewardAdFragment fragment;

    @Override
    public final void onClick(View view) {
        switch(action) {
        case 0:
            Context context = fragment.context;
            String accountId = fragment.accountId;
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied Text", accountId));
            Toast.makeText(fragment.context, "Account ID " + fragment.accountId + " copied to Clipboard!", Toast.LENGTH_LONG).show();
            break;
        case 1:
            fragment.showConsentForm(true);
            break;
        case 2:
            // The label changes first; the fragment makes the same loadAdFrequency call on creation.
            fragment.pleaseWaitButton.setText("Advertisement is loading...");
            BackendClient.loadAdFrequency(fragment.context, fragment.adFragment);
            break;
        // Code 3, and any code not matched above, lands here.
        default:
            fragment.showRewardedAd();
        }

    }

    public ButtonClickListener(RewardAdFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

}
