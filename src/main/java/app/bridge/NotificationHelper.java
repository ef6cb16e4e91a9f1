/*
 * Builds the notification that the download service posts, with the app name as title and the
 * caller's text as body. On Android 8.0 and later it first registers a low-importance channel,
 * because notifications there must name an existing channel.
 */
package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.service.DownloadService;

/** Builds the download service's one summary notification. */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "downloads";

    /**
     * Must be set before createNotification is called. It supplies the context, the system service
     * and the app name string.
     */
    public DownloadService service;

    /** state: 1 while jobs run, 2 when none runs; ongoing keeps the notification from being swiped away. */
    public Notification createNotification(int state, String text, boolean ongoing) {
        // This runs on every call. Registering the same channel id again does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(ongoing)
                .build();
    }
}
