/*
 * Logs errors and FFmpeg output to Logcat, and each method writes to its own tag. No method here
 * reads kind, so an instance of any kind can serve any of these roles. The conversion task's
 * create switches on kind to pick which app fact it reports.
 */
package app.consent;

import android.util.Log;

import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Small callbacks chosen by kind: 7 RxJava's global error handler, 8 consent-update failure,
 * 9 consent-form load failure, 18 FFmpeg log callback, 19 FFmpeg statistics callback.
 */
public final class ConsentCallback implements Consumer<Throwable>, LogCallback, StatisticsCallback,
        ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final int kind;

    public ConsentCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable error) {
        // The error is passed as the throwable argument, so its stack trace is logged along with
        // the message.
        Log.e("RxJava", "Undeliverable error", error);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        // If getMessage returns null, string concatenation writes the text "null".
        Log.w("Consent", "Consent update failed: " + error.getMessage());
    }

    @Override
    public void onConsentFormLoadFailure(FormError error) {
        Log.w("Consent", "Consent form failed to load: " + error.getMessage());
    }

    @Override
    public void apply(com.arthenica.ffmpegkit.Log log) {
        Log.d("FFmpeg", log.getMessage());
    }

    @Override
    public void apply(Statistics statistics) {
        // The time and the size are printed as they are, with no unit conversion.
        Log.d("FFmpeg", "time " + statistics.getTime() + " ms, size " + statistics.getSize());
    }
}
