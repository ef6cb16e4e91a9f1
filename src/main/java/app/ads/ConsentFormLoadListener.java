package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import app.consent.ConsentFormListener;
import app.window.ContinuationHelper;

import com.google.android.gms.internal.ads.s00;
import com.google.android.gms.internal.consent_sdk.g0_2;
import com.google.android.gms.internal.consent_sdk.o1_2;
import com.google.android.gms.internal.consent_sdk.q_2;
import com.google.android.gms.internal.consent_sdk.r_2;
import com.google.android.gms.internal.consent_sdk.z2_2;

import java.util.Queue;

/**
 * Shows a loaded consent form in a full-screen, non-cancelable dialog on the fragment's activity.
 */
public final class ConsentFormLoadListener implements ConsentFormListener {
    public final RewardAdFragment fragment;
    public final boolean forceShow;

    @Override
    public final void onConsentFormLoaded(com.google.android.gms.internal.consent_sdk.m_2 form) {
        RewardAdFragment fragment = this.fragment;
        boolean forceShow = this.forceShow;
        z2_2 session = fragment.consentForm;
        boolean loaded;
        // f is read under lock d, the same lock onCreateView holds when it sets f.
        synchronized (session.d) {
            loaded = session.f;
        }
        // the form is only shown when consent is required, unless it is forced
        if ((!loaded ? 0 : session.a.b.getInt("consent_status", 0)) != 2 && !forceShow) {
            return;
        }
        Activity activity = fragment.activity;

        ConsentErrorLogger errorLogger = new ConsentErrorLogger();

        Handler mainHandler = g0_2.a;
        // This must run on the main looper; on any other thread it throws before touching the
        // form.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        ((Queue) form.f.h.get()).add(System.currentTimeMillis());
        // The flag lets a form be shown at most once. A second attempt reports code 3 and returns
        // before a dialog is built.
        if (!form.i.compareAndSet(false, true)) {
            o1_2 error = new o1_2(3,
                    !form.m ? "ConsentForm#show can only be invoked once."
                    : "Privacy options form is being loading. Please try again later.");
            form.c(error);
            ConsentErrorLogger.logFormError(error.a());
            return;
        }
        r_2 formView = form.h;
        s00 loader = formView.v;
        q_2 loadTask = new q_2(loader, 0);
        formView.u.post(loadTask);
        com.google.android.gms.internal.consent_sdk.k_2 lifecycleCallbacks =
                new com.google.android.gms.internal.consent_sdk.k_2(form, activity);
        // The callbacks are registered and stored before the dialog exists, so they are already in
        // place when it shows.
        form.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        form.l.set(lifecycleCallbacks);
        form.b.a = activity;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(form.h);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // On this path flag i stays set, so later show attempts on this form get the once-only
        // error.
        if (window == null) {
            o1_2 error = new o1_2(3, "Activity with null windows is passed in.");
            form.c(error);
            ConsentErrorLogger.logFormError(error.a());
            return;
        }
        // -1 by -1 fills the window, and colour 0 makes its background fully transparent.
        window.setLayout(-1, -1);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // hardware acceleration
        window.setFlags(16777216, 16777216);
        ContinuationHelper.setDecorFitsSystemWindows(window, false);
        // The logger is stored only after the window check, so the early returns never store it.
        form.k.set(errorLogger);
        dialog.show();
        form.g = dialog;
        form.h.a("UMP_messagePresented", "");
        form.c(null);
    }

    public ConsentFormLoadListener(RewardAdFragment fragment, boolean forceShow) {
        this.fragment = fragment;
        this.forceShow = forceShow;
    }
}
