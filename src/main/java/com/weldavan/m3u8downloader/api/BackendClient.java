/*
 * Fetches three JSON records from the backend and applies each to its caller: user info goes to a
 * listener, while ad frequency and ad info update the reward fragment's views. All three public
 * loaders go through one generic request helper. It builds the identity header and the URL on the
 * calling thread, parses the response body with Gson on an I/O thread, and hands the object to a
 * consumer on the main thread. Calls share no state, and each request reads the backend URL
 * preference afresh.
 */
package com.weldavan.m3u8downloader.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavan.m3u8downloader.BuildConfig;
import com.weldavan.m3u8downloader.HelperClass;
import com.weldavan.m3u8downloader.api.datatypes.AdFrequency;
import com.weldavan.m3u8downloader.api.datatypes.AdInfo;
import com.weldavan.m3u8downloader.api.datatypes.UserInfo;
import com.weldavan.m3u8downloader.api.datatypes.WeldaVanHeader;

import org.jsoup.Jsoup;

import app.ads.RewardAdFragment;
import app.user.UserInfoListener;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The app's backend client: user info, ad frequency and ad info. Each request carries the device
 * identity (WeldaVanHeader as JSON in the "WeldaVan-Header" request header); results arrive on the
 * main thread. The server address is the "url" setting of the "backend" preferences, by default
 * this machine.
 */
public final class BackendClient {
    /**
     * Used only when the "backend" preferences hold no "url" entry; the path, such as "/user", is
     * appended as is, so a trailing slash here would give a doubled slash.
     */
    public static final String DEFAULT_URL = "http://127.0.0.1:8787";

    private BackendClient() {
    }

    public static void loadUserInfo(Context context, UserInfoListener listener) {
        // The listener is only the success consumer: on failure it is never called and only a
        // warning is logged.
        request(context, "/user", UserInfo.class, listener::onUserInfoLoaded);
    }

    public static void loadAdFrequency(Context context, RewardAdFragment fragment) {
        request(context, "/adfrequency", AdFrequency.class, frequency -> {
            // The remaining count is shown in both cases; when showAd is false, the server's
            // message is toasted in place of loading an ad.
            fragment.adsLeftText.setText("Ads left this hour: " + frequency.getAdsLeft());
            if (frequency.isShowAd()) {
                fragment.loadRewardedAd();
            } else {
                Toast.makeText(context, frequency.getMsg(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void loadAdInfo(Context context, RewardAdFragment fragment) {
        request(context, "/adinfo", AdInfo.class, info -> {
            fragment.infoText.setText("Watch an ad to earn " + info.getCoinsPerAd() + " Download Coins (up to "
                    + info.getAdsPerHour() + " ads per hour).");
            // Both loading bars are hidden only on success, so a failed request leaves them
            // showing.
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.secondaryLoadingBar.setVisibility(View.GONE);
        });
    }

    /**
     * The body is parsed as JSON into T whatever its content type, because ignoreContentType stops
     * Jsoup rejecting bodies that are not HTML or XML.
     */
    private static <T> void request(Context context, String path, Class<T> type, Consumer<T> onResult) {
        WeldaVanHeader header = new WeldaVanHeader();
        header.setPackageName(context.getPackageName());
        header.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Milliseconds taken when the header is built, which is before the request actually runs
        // on the I/O thread.
        header.setTime(System.currentTimeMillis());
        header.setVersion(BuildConfig.VERSION_CODE);
        header.addSignature(new HelperClass().generateHash(context));
        // Serialized once here and captured by the callable, so the I/O thread only sends it.
        String identity = new Gson().toJson(header);
        String url = context.getSharedPreferences("backend", Context.MODE_PRIVATE).getString("url", DEFAULT_URL) + path;
        // Any connection or parse error, and an empty body that Gson turns into null, fails the
        // Single; the error consumer then logs it with the path and the caller gets no callback.
        Single.fromCallable(() -> new Gson().fromJson(Jsoup.connect(url).header("WeldaVan-Header", identity)
                        .ignoreContentType(true).execute().body(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, error -> Log.w("Backend", path + " failed", error));
    }
}
