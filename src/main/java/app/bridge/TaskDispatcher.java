/*
 * Builds an intent from a home screen's link, title, headers and checkbox states and starts the
 * download service with it.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weldavan.m3u8downloader.service.DownloadService;

import app.json.JsonConverter;

import app.ads.HomeFragment;

import app.compat.CompatHelper;

public final class TaskDispatcher {
    public final int kind;
    /**
     * Must be a HomeFragment when startDownload runs, or the cast throws ClassCastException.
     */
    public Object target;

    public TaskDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Headers are serialized to JSON so they fit in a string extra.
     */
    public void startDownload(String str) {
        HomeFragment homeFragment = (HomeFragment) this.target;
        Intent intent = new Intent(homeFragment.activity, DownloadService.class);
        intent.putExtra("link", str);
        intent.putExtra("title", homeFragment.savedTitle);
        intent.putExtra("headers", new JsonConverter().toJson(homeFragment.videoHeaders));
        intent.putExtra("isLive", homeFragment.liveCheckBox.isChecked());
        intent.putExtra("isFallback", homeFragment.fallbackCheckBox.isChecked());
        Context context = homeFragment.activity;
        // Android 8.0 and later restrict starting background services, so the foreground-start
        // helper is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatHelper.startForegroundServiceCompat(context, intent);
        } else {
            context.startService(intent);
        }
    }
}
