// Stand-in for Google Mobile Ads' RewardedAd (not served from a registry here): see the README.
// No real ad: load answers on the main thread (it fails with the message of the system property
// gms.ads.load.error when that is set); show pays the ad unit's reward (gms.ads.reward.amount,
// default 10) and, as the ad network does, first calls the unit's server-side verification URL
// (gms.ads.ssv.url, none by default) with the user id given in setServerSideVerificationOptions.
// As on the real network an ad shows once: a later show of it pays nothing and only logs.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RewardedAd {
    private final String adUnitId;
    private ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().build();
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        String error = System.getProperty("gms.ads.load.error");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(new LoadAdError(3, error, "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            Log.w("Ads", "This ad has been shown already; load a new one");
            return;
        }
        shown = true;
        int amount = Integer.getInteger("gms.ads.reward.amount", 10);
        String ssvUrl = System.getProperty("gms.ads.ssv.url");
        ServerSideVerificationOptions options = this.options;
        new Thread(() -> {
            if (ssvUrl != null) {
                callVerificationUrl(ssvUrl, amount, options);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(() -> amount));
        }).start();
    }

    private void callVerificationUrl(String ssvUrl, int amount, ServerSideVerificationOptions options) {
        try {
            String query = "ad_network=stand-in&ad_unit=" + enc(adUnitId) + "&custom_data=" + enc(options.customData)
                    + "&reward_amount=" + amount + "&reward_item=coins&timestamp=" + System.currentTimeMillis()
                    + "&transaction_id=" + UUID.randomUUID().toString().replace("-", "")
                    + "&user_id=" + enc(options.userId);
            HttpURLConnection connection = (HttpURLConnection) new URL(ssvUrl + (ssvUrl.contains("?") ? "&" : "?") + query).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code != 200) {
                Log.w("Ads", "Server-side verification answered " + code);
            }
        } catch (Exception e) {
            Log.w("Ads", "Server-side verification call failed", e);
        }
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
    }
}
