/*
 * Builds the rewarded-ad screen. It inflates the layout, asks the backend client for user info, ad
 * info and ad frequency, and gets user info back through onUserInfoLoaded to show coins and the
 * account ID. It requests a consent information update whose success leads to showConsentForm, and
 * it wires the buttons to ButtonClickListener. Ads load into rewardedAd through AdLoadCallback.
 * showRewardedAd either shows the loaded ad with the account ID as its verification user ID or
 * starts a new load when no ad is ready.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.BackendClient;
import com.weldavan.m3u8downloader.api.datatypes.UserInfo;

import app.consent.ConsentCallback;
import app.user.UserInfoListener;

public class RewardAdFragment extends Fragment implements UserInfoListener {
    public Activity activity;
    public FragmentActivity context;

    public RewardAdFragment rewardFragment;
    public RewardAdFragment adFragment;

    /**
     * Null until AdLoadCallback stores a loaded ad, and set back to null when a load fails.
     */
    public RewardedAd rewardedAd;

    public TextView coinsText;
    public TextView infoText;
    public TextView accountIdText;
    public TextView adsLeftText;

    public ProgressBar loadingBar;
    public ProgressBar secondaryLoadingBar;

    public Button watchVideoButton;
    public Button copyButton;
    public Button privacyButton;
    public Button reloadAdButton;
    public Button pleaseWaitButton;

    /**
     * Set by onUserInfoLoaded. The copy button and the ad verification options read it, so before
     * user info arrives they get this initial value.
     */
    public String accountId = "";
    public ConsentInformation consentInformation;


    @Override
    public final void onUserInfoLoaded(UserInfo userInfo) {
        accountId = userInfo.getRndId();
        coinsText.setText("You have " + userInfo.getCoins() + " Download Coins!");
        accountIdText.setText("Account-ID: " + accountId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_fragment, container, false);

        FragmentActivity hostActivity = getActivity();
        context = hostActivity;

        activity = hostActivity;

        // Both fields point at this fragment. The client calls below and in the listeners pass them
        // as a pair with context.
        rewardFragment = this;
        adFragment = this;

        BackendClient.loadUserInfo(context, rewardFragment);
        BackendClient.loadAdInfo(context, adFragment);

        coinsText = view.findViewById(R.id.coins);
        infoText = view.findViewById(R.id.info);
        watchVideoButton = view.findViewById(R.id.watch_video);
        copyButton = view.findViewById(R.id.copy);
        privacyButton = view.findViewById(R.id.privacy);
        reloadAdButton = view.findViewById(R.id.reload_ad);
        pleaseWaitButton = view.findViewById(R.id.please_wait);
        accountIdText = view.findViewById(R.id.account_id);
        adsLeftText = view.findViewById(R.id.ads_left);
        loadingBar = view.findViewById(R.id.progressBar1);
        secondaryLoadingBar = view.findViewById(R.id.progressBar2);

        // The watch button stays hidden until AdLoadCallback reports a loaded ad.
        watchVideoButton.setVisibility(View.GONE);

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).setDebugGeography(1).build();

        ConsentRequestParameters requestParameters = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false).setConsentDebugSettings(debugSettings).build();

        // request a consent information update
        RewardEarnedListener updateListener = new RewardEarnedListener(this);
        ConsentCallback failureCallback = new ConsentCallback(8);
        // On success, RewardEarnedListener calls showConsentForm(false), so the form appears only
        // when the consent status requires it.
        consentInformation.requestConsentInfoUpdate(activity, requestParameters, updateListener, failureCallback);


        copyButton.setOnClickListener(new ButtonClickListener(this, 0));
        privacyButton.setVisibility(View.VISIBLE);
        privacyButton.setOnClickListener(new ButtonClickListener(this, 1));
        // Reload, copy and privacy are wired before the first loadAdFrequency call, and the watch button
        // after it.
        reloadAdButton.setOnClickListener(new ButtonClickListener(this, 2));

        BackendClient.loadAdFrequency(context, adFragment);

        watchVideoButton.setOnClickListener(new ButtonClickListener(this, 3));

        return view;
    }


    /**
     * Loads a consent form. ConsentFormLoadListener shows it when the status is 2 or when
     * forceShow is true, as it is for the privacy button.
     */
    public final void showConsentForm(boolean forceShow) {
        Activity activity = this.activity;
        ConsentFormLoadListener loadListener = new ConsentFormLoadListener(this, forceShow);

        ConsentCallback callback = new ConsentCallback(9);

        UserMessagingPlatform.loadConsentForm(activity, loadListener, callback);
    }

    /**
     * Hides the watch button and shows the waiting button, then requests an ad. AdLoadCallback
     * swaps the buttons back on success. On failure it only clears rewardedAd and shows a toast,
     * so the waiting button stays shown.
     */
    public final void loadRewardedAd() {
        watchVideoButton.setVisibility(View.GONE);

        pleaseWaitButton.setVisibility(View.VISIBLE);

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();

        RewardedAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, new AdLoadCallback(this));

    }

    public final void showRewardedAd() {
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            String accountId = this.accountId;
            // The current account ID becomes the server-side verification user ID, with empty
            // custom data.
            rewardedAd.setServerSideVerificationOptions(
                    new ServerSideVerificationOptions.Builder().setUserId(accountId).setCustomData("").build());

            // RewardEarnedListener, the same class that handles the consent update, receives the
            // reward and then refreshes the coins and the ad frequency.
            this.rewardedAd.show(activity, new RewardEarnedListener(this));

        } else {
            // With no ad loaded, a click shows this toast and starts a new load instead of showing
            // an ad.
            Toast.makeText(context, "Ad not ready, reloading...", Toast.LENGTH_SHORT).show();
            loadRewardedAd();
        }
    }

}
