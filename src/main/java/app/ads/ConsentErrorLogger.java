package app.ads;

import android.util.Log;

import app.errors.FormError;

public final class ConsentErrorLogger {
    /**
     * Logs under the tag "Consent". error must not be null.
     */
    public static void logFormError(FormError error) {
        Log.e("Consent", "Error showing form: " + error.message);
    }
}
