package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.ads.fw;
import com.google.android.gms.internal.ads.hw;
import com.google.android.gms.internal.ads.x00;
import com.google.android.gms.internal.ads.xv;
import com.google.android.gms.internal.consent_sdk.b0_2;
import com.google.android.gms.internal.consent_sdk.c7_2;
import com.google.android.gms.internal.consent_sdk.f7_2;
import com.google.android.gms.internal.consent_sdk.g0_2;
import com.google.android.gms.internal.consent_sdk.o1_2;
import com.google.android.gms.internal.consent_sdk.s_2;
import com.google.android.gms.internal.consent_sdk.w_2;
import com.google.android.gms.internal.consent_sdk.y5_2;
import com.google.android.gms.internal.consent_sdk.z2_2;
import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.datatypes.UserInfo;

import app.adlog.AdLogger;
import app.adrequest.AdRequest;
import app.adrequest.AdRequestBuilder;
import app.callback.ConsentCallback;
import app.fragment.BaseFragment;
import app.fragment.FragmentHost;
import app.host.HostActivity;
import app.provider.DependencyProvider;
import app.userinfo.UserInfoListener;
import app.widget.ConsentBuilderFactory;

import java.util.Queue;
import java.util.concurrent.Executor;

import app.download.CommandRegistry;
import app.version.TaggedDelegate;

/**
 * Screen for coins, account ID, consent and rewarded ads. Most fields are assigned in onCreateView
 * and stay null before it runs.
 */
public class RewardAdFragment extends BaseFragment implements UserInfoListener {
    public Activity activity;
    public HostActivity context;

    public RewardAdFragment rewardFragment;
    public RewardAdFragment adFragment;

    public fw rewardedAd;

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
     * Starts empty rather than null, so copying and showing an ad work before user info arrives.
     */
    public String accountId = "";
    public z2_2 consentForm;


    @Override
    public final void updateUserInfo(UserInfo userInfo) {
        // userInfo must not be null. The ID is stored first, so the label and later clicks use the
        // same value.
        accountId = userInfo.getRndId();
        coinsText.setText("You have " + userInfo.getCoins() + " Download Coins!");
        accountIdText.setText("Account-ID: " + accountId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.ad_fragment, container, false);

        FragmentHost fragmentHost = host;
        HostActivity hostActivity;
        // Without a host, context and activity both stay null, and later toasts and consent calls
        // receive null.
        if (fragmentHost == null) {
            hostActivity = null;
        } else {
            hostActivity = fragmentHost.activity;
        }
        context = hostActivity;

        activity = hostActivity;

        // Both fields point at this fragment. The d_2 calls below and in the listeners pass them
        // as a pair with context.
        rewardFragment = this;
        adFragment = this;

        com.bumptech.glide.d_2.j(context, rewardFragment);
        com.bumptech.glide.d_2.g(context, adFragment);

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

        // The watch button stays hidden until AdLoadCallback.onAdLoaded stores an ad.
        watchVideoButton.setVisibility(View.GONE);

        consentForm = (z2_2) ((c7_2) com.google.android.gms.internal.consent_sdk.d_2.g(activity).h).d();

        w_2 consentRequestParameters = new w_2(activity);
        consentRequestParameters.b = 1;

        x00 debugSettings = consentRequestParameters.b();

        CommandRegistry registry = new CommandRegistry(14, false);
        registry.debugSettings = debugSettings;

        TaggedDelegate delegate = new TaggedDelegate(registry);

        // request a consent information update on the consent executor
        z2_2 session = consentForm;
        Activity requestActivity = activity;
        RewardEarnedListener updateListener = new RewardEarnedListener(this);
        ConsentCallback failureCallback = new ConsentCallback(8);
        // f is set under lock d before the request is queued. From then on,
        // ConsentFormLoadListener reads the stored consent status instead of 0.
        synchronized (session.d) {
            session.f = true;
        }
        ((Queue) session.e.f.get()).add(System.currentTimeMillis());
        com.google.android.gms.internal.consent_sdk.d_2 component = session.b;
        f7_2 updateTask = new f7_2(component, requestActivity, delegate, updateListener, failureCallback, 0);
        ((Executor) component.c).execute(updateTask);


        copyButton.setOnClickListener(new ButtonClickListener(this, 0));
        privacyButton.setVisibility(View.VISIBLE);
        privacyButton.setOnClickListener(new ButtonClickListener(this, 1));
        // Reload, copy and privacy are wired before the first d_2.b call, and the watch button
        // after it.
        reloadAdButton.setOnClickListener(new ButtonClickListener(this, 2));

        com.bumptech.glide.d_2.b(context, adFragment);

        // Action 3 matches no explicit case, so this button runs showRewardedAd.
        watchVideoButton.setOnClickListener(new ButtonClickListener(this, 3));

        return view;
    }


    /**
     * Builds a consent form and starts loading it. ConsentFormLoadListener then decides whether to
     * show it; forceShow is true from the privacy button.
     */
    public final void showConsentForm(boolean forceShow) {
        Activity activity = this.activity;
        ConsentFormLoadListener loadListener = new ConsentFormLoadListener(this, forceShow);

        ConsentCallback callback = new ConsentCallback(9);

        com.google.android.gms.internal.consent_sdk.d_2 consentRequestParameters =
                com.google.android.gms.internal.consent_sdk.d_2.g(activity);

        b0_2 metrics = (b0_2) ((c7_2) consentRequestParameters.g).d();
        Object timestamps = metrics.g.get();
        ((Queue) timestamps).add(System.currentTimeMillis());

        com.google.android.gms.internal.consent_sdk.o_2 formManager =
                (com.google.android.gms.internal.consent_sdk.o_2) ((c7_2) consentRequestParameters.e).d();
        Handler mainHandler = g0_2.a;
        // Like the show path, building the form is allowed only on the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        com.google.android.gms.internal.consent_sdk.p_2 formSource =
                (com.google.android.gms.internal.consent_sdk.p_2) formManager.c.get();
        // With no form source, the failure callback gets code 3 and nothing is built or loaded.
        if (formSource == null) {
            callback.onFailure(new o1_2(3, "No available form can be built.").a());
            return;
        }

        // build the consent form from the component's providers
        com.google.android.gms.internal.consent_sdk.c_2 formFactory =
                (com.google.android.gms.internal.consent_sdk.c_2) formManager.a.d();
        com.google.android.gms.internal.consent_sdk.d_2 parent = formFactory.u;
        y5_2 baseProvider = (y5_2) parent.b;
        c7_2 scopedBase = c7_2.a(new y5_2(3, baseProvider));
        y5_2 formSourceProvider = new y5_2(7, formSource);
        y5_2 formProvider = new y5_2(6);
        y5_2 applicationProvider = (y5_2) parent.b;
        c7_2 executorProvider = (c7_2) parent.f;
        com.google.android.gms.internal.consent_sdk.g_2 settings =
                (com.google.android.gms.internal.consent_sdk.g_2) parent.i;
        c7_2 cacheProvider = (c7_2) parent.c;
        DependencyProvider dependencyProvider = new DependencyProvider(applicationProvider, scopedBase,
                executorProvider, settings, formProvider, cacheProvider, 1);
        s_2 loaderProvider = new s_2(scopedBase, dependencyProvider);
        c7_2 configProvider = (c7_2) parent.d;
        c7_2 stateProvider = (c7_2) parent.g;
        c7_2 scopedForm = c7_2.a(new ConsentBuilderFactory(applicationProvider, configProvider, scopedBase,
                cacheProvider, formSourceProvider, loaderProvider, stateProvider));
        // formProvider may receive its scoped form only once. The check throws if one is already
        // set, before the assignment below.
        if ((c7_2) formProvider.v != null) {
            throw new IllegalStateException();
        }
        formProvider.v = scopedForm;
        com.google.android.gms.internal.consent_sdk.m_2 form =
                (com.google.android.gms.internal.consent_sdk.m_2) formProvider.d();
        // The load result arrives either at loadListener or at callback.
        form.a(loadListener, callback);
    }

    /**
     * Hides the watch button and shows the wait button until AdLoadCallback reports success or
     * failure.
     */
    public final void loadRewardedAd() {
        watchVideoButton.setVisibility(View.GONE);

        pleaseWaitButton.setVisibility(View.VISIBLE);

        AdRequestBuilder builder = new AdRequestBuilder(1);

        AdRequest adRequest = new AdRequest(builder);

        fw.a(context, "ca-app-pub-0000000000000000/0000000000", adRequest, new AdLoadCallback(this));

    }

    /**
     * With a stored ad, the account ID is passed to the ad's service before showing. Without one,
     * a new load starts and the user must tap again.
     */
    public final void showRewardedAd() {
        fw rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            String accountId = this.accountId;
            try {
                // the remote call can throw this checked exception without declaring it
                if (false) {
                    throw (RemoteException) null;
                }
                xv adService = rewardedAd.a;
                // If the ad has no service, the ID is skipped and the ad is still shown.
                if (adService != null) {
                    adService.z1(new hw(accountId, ""));
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged; the ad below is still shown.
                AdLogger.logRemoteCallFailure("#007 Could not call remote method.", e);
            }

            this.rewardedAd.b(activity, new RewardEarnedListener(this));

        } else {
            Toast.makeText(context, "Ad not ready, reloading...", Toast.LENGTH_SHORT).show();
            loadRewardedAd();
        }
    }

}
