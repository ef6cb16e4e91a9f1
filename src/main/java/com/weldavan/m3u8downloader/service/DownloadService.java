/*
 * Started service that runs video downloads in the foreground. Each start intent carries a link, a
 * title, a headers JSON string and live and fallback flags. These become a VideoDownloader that is
 * added to the shared CommandRegistry list. updateNotification then recounts every job's state to
 * pick the notification text. When nothing is running, it releases the single Wi-Fi lock and posts
 * a ten-minute IdleTimeoutTask; when a job is running, it cancels that task. Notification id 1001
 * is reused, so there is only ever one notification, updated in place.
 */
package com.weldavan.m3u8downloader.service;

import app.events.IdleTimeoutTask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;

import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bridge.NotificationHelper;

import app.download.CommandRegistry;
import app.download.VideoDownloader;

import app.json.JsonConverter;

public class DownloadService extends Service {

    public NotificationHelper notificationHelper;

    public WifiManager.WifiLock wifiLock;

    // Pending idle task, posted while no download is running.
    public IdleTimeoutTask idleTimeoutTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, which is
     * the main thread, so the idle task runs there.
     */
    public final Handler handler = new Handler();

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The helper gets its back-reference to the service here, before any onStartCommand asks
        // it for a notification.
        NotificationHelper helper = new NotificationHelper();
        helper.service = this;
        this.notificationHelper = helper;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no job, so nothing is started; START_NOT_STICKY keeps the system
        // from recreating the service just to deliver one.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        // Missing string extras come back null, and the two boolean flags default to false.
        String link = intent.getStringExtra("link");
        String title = intent.getStringExtra("title");
        String headers = intent.getStringExtra("headers");
        boolean isLive = intent.getBooleanExtra("isLive", false);
        boolean isFallback = intent.getBooleanExtra("isFallback", false);

        // Acquire Wifi Lock
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A high-performance lock keeps Wi-Fi fully active during downloads. updateNotification
        // releases it once no job is in progress.
        // One lock serves every job, acquired once while any job runs.
        if (wifiLock == null) wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "m3u8Downloader::WifiLock");

        // The isHeld check keeps the lock from being acquired twice. A WifiLock is reference
        // counted by default, so a second acquire would need a second release before Wi-Fi is
        // freed.
        if (!wifiLock.isHeld()) wifiLock.acquire();

        VideoHeaders videoHeaders = new JsonConverter().fromJson(headers);

        // Going foreground at once satisfies the deadline that startForegroundService sets, before
        // the downloader is built.
        startForeground(1001, this.notificationHelper.createNotification(1, "Starting Downloads...", true));

        VideoDownloader download = new VideoDownloader(getApplicationContext(), link, videoHeaders, title, isLive, isFallback, this);

        // The registry holds a CopyOnWriteArrayList: the loop in updateNotification iterates a
        // snapshot, so concurrent adds do not break it.
        CopyOnWriteArrayList<VideoDownloader> downloads = CommandRegistry.getInstance().downloads;
        downloads.add(download);

        // Recounts every job, including the one just added, so the notification and idle timer
        // reflect it at once.
        updateNotification();

        return Service.START_NOT_STICKY;
    }

    public static final int DEFAULT_MODE = 0;

    /**
     * Synchronized so that two callers cannot interleave while scheduling or cancelling the idle
     * task and releasing the lock.
     */
    public final synchronized void updateNotification() {
        CopyOnWriteArrayList<VideoDownloader> downloads = CommandRegistry.getInstance().downloads;

        StringBuilder stringBuilder = new StringBuilder();

        int inProgressCount = 0;
        int errorCount = 0;
        int finishCount = 0;

        for (VideoDownloader download : downloads) {
            // States 1 to 6 count as running, 7 and 8 as cancelled, and 9 as finished; any other
            // value, such as 0, is counted nowhere. For states {2, 4, 9} the text becomes "2 Jobs
            // running in background..." followed on a new line by "1 Jobs finished".
            if (download.state == 4 ||
                    download.state == 3 ||
                    download.state == 5 ||
                    download.state == 1 ||
                    download.state == 6 ||
                    download.state == 2) {
                inProgressCount++;
            }

            if (download.state == 7 ||
                    download.state == 8) {
                errorCount++;
            }

            if (download.state == 9) {
                finishCount++;
            }
        }

        if (inProgressCount > 0) {
            stringBuilder.append(inProgressCount).append(" Jobs running in background...");
        }

        if (errorCount > 0) {
            // A newline is added only when text already exists, so the first line never starts
            // with a break.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(errorCount).append(" Jobs cancelled.");
        }

        if (finishCount > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(finishCount).append(" Jobs finished");
        }

        // Schedule the idle task once no download is running
        if (inProgressCount == 0) {
            // With no jobs at all, all three counts are zero and the notification text is empty.
            startForeground(1001, this.notificationHelper.createNotification(2, stringBuilder.toString(), false));
            // The null check posts only one idle task, so repeated idle updates do not restart the
            // timer. The delay is 10 × 60 × 1000 = 600000 ms, which is ten minutes.
            if (this.idleTimeoutTask == null) {
                this.idleTimeoutTask = new IdleTimeoutTask(this);
                this.handler.postDelayed(this.idleTimeoutTask, 10 * 60 * 1000);
            }

            // Release the wifi lock when no download is running.
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        } else {
            // A running job cancels the pending idle task and clears the field, so the next idle
            // period starts a fresh ten-minute countdown.
            if (this.idleTimeoutTask != null) {
                this.handler.removeCallbacks(this.idleTimeoutTask);
                this.idleTimeoutTask = null;
            }
            startForeground(1001, this.notificationHelper.createNotification(1, stringBuilder.toString(), true));
        }
    }
}
