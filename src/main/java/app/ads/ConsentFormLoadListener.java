package app.ads;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Shows a loaded consent form on the fragment's activity.
 */
public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final RewardAdFragment fragment;
    public final boolean forceShow;

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        RewardAdFragment fragment = this.fragment;
        boolean forceShow = this.forceShow;
        ConsentInformation consentInformation = fragment.consentInformation;
        // the form is only shown when consent is required, unless it is forced
        if (consentInformation.getConsentStatus() != 2 && !forceShow) {
            return;
        }
        Activity activity = fragment.activity;

        ConsentErrorLogger errorLogger = new ConsentErrorLogger();
        form.show(activity, errorLogger);
    }

    public ConsentFormLoadListener(RewardAdFragment fragment, boolean forceShow) {
        this.fragment = fragment;
        this.forceShow = forceShow;
    }
}
