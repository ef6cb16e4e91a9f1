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
 * Small callbacks that log what they get: RxJava's global error handler, the consent-update and
 * consent-form load failures, and FFmpeg's log and statistics callbacks.
 */
public final class ConsentCallback implements Consumer<Throwable>, LogCallback, StatisticsCallback,
        ConsentInformation.OnConsentInfoUpdateFailureListener, UserMessagingPlatform.OnConsentFormLoadFailureListener {
    @Override
    public void accept(Throwable error) {
        Log.e("RxJava", "Undeliverable error", error);
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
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
        Log.d("FFmpeg", "time " + statistics.getTime() + " ms, size " + statistics.getSize());
    }
}
