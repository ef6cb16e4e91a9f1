// Stand-in for Google's User Messaging Platform (not served from a registry here): see the README.
// Consent is REQUIRED (2) under the EEA debug geography (1) until the form's button gives it
// (OBTAINED, 3), NOT_REQUIRED (1) elsewhere; the status is kept in the app's "ump" preferences.
// The form is a plain dialog; the listeners are called on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final int NOT_REQUIRED = 1;
    private static final int REQUIRED = 2;
    private static final int OBTAINED = 3;
    private static final int DEBUG_GEOGRAPHY_EEA = 1;

    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new Information(store(context));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        SharedPreferences store = store(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (store.getInt("consent_status", 0) == 0) {
                failureListener.onConsentFormLoadFailure(new FormError("No available form can be built."));
            } else {
                successListener.onConsentFormLoadSuccess(new Form(store));
            }
        });
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    private static final class Information implements ConsentInformation {
        private final SharedPreferences store;

        Information(SharedPreferences store) {
            this.store = store;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
            boolean eea = params.debugSettings != null && params.debugSettings.debugGeography == DEBUG_GEOGRAPHY_EEA;
            int status = !eea ? NOT_REQUIRED : store.getBoolean("consent_given", false) ? OBTAINED : REQUIRED;
            store.edit().putInt("consent_status", status).apply();
            new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return store.getInt("consent_status", 0);
        }
    }

    private static final class Form implements ConsentForm {
        private final SharedPreferences store;

        Form(SharedPreferences store) {
            this.store = store;
        }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
            new AlertDialog.Builder(activity)
                    .setTitle("Privacy")
                    .setMessage("This app and its ad partner ask for your consent to use data for personalised ads.")
                    .setCancelable(false)
                    .setPositiveButton("Consent", (dialog, which) -> {
                        store.edit().putBoolean("consent_given", true).putInt("consent_status", OBTAINED).apply();
                        dismissedListener.onConsentFormDismissed(null);
                    })
                    .show();
        }
    }
}
