package app.ads;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

/** The consent form's dismissed listener: an error in showing the form is logged. */
public final class ConsentErrorLogger implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            logFormError(error);
        }
    }

    /**
     * Logs under the tag "Consent". error must not be null.
     */
    public static void logFormError(FormError error) {
        Log.e("Consent", "Error showing form: " + error.getMessage());
    }
}
