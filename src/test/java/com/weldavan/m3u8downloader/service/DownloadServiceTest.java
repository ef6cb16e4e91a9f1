/*
 * A single test takes DownloadService through a sequence of jobs and reads the foreground
 * notification text after each step. It covers a start whose output file already exists, further
 * starts while a job runs, and state changes followed by updateNotification. The text counts jobs
 * by state; while a job runs the notification is ongoing and a Wi-Fi lock is held. Once nothing
 * runs, the lock is released and the service stops itself after ten idle minutes.
 */
package com.weldavan.m3u8downloader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import app.download.CommandRegistry;
import app.download.VideoDownloader;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Reads the text line of the last foreground notification; String.valueOf turns missing text
     * into "null" instead of throwing.
     */
    static String text(DownloadService service) {
        return String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void existingOutputEndsInErrorAndNotificationCountsJobsUntilIdleStop() throws Exception {
        // A video saved earlier under the same title.
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M3U8Downloader/taken.mp4");
        taken.getParentFile().mkdirs();
        taken.createNewFile();
        // The registry is shared across tests, so it is emptied to make the first job index 0.
        CommandRegistry.getInstance().downloads.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("link", "http://127.0.0.1:1/a.m3u8").putExtra("title", "taken");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        List<VideoDownloader> jobs = CommandRegistry.getInstance().downloads;
        assertEquals("This video already exists! Please rename the file!", ShadowToast.getTextOfLatestToast());
        // The existing output gives a toast, state 8 and an empty output path, and the
        // notification counts that job as cancelled.
        assertEquals(8, jobs.get(0).state);
        assertEquals("", jobs.get(0).outputPath);
        assertEquals("1 Jobs cancelled.", text(service));

        // Starts while a job runs keep the one Wi-Fi lock.
        jobs.get(0).state = 4;
        // With job 0 set to running, two more starts with the same title add jobs 1 and 2, and
        // both end in state 8 as well.
        service.onStartCommand(intent, 0, 2);
        // The lock is captured while a job runs and is checked again once none runs.
        WifiManager.WifiLock lock = service.wifiLock;
        service.onStartCommand(intent, 0, 3);
        assertEquals("1 Jobs running in background...\n2 Jobs cancelled.", text(service));
        // Job 1 becomes finished; updateNotification counts again: 1 running, 1 cancelled, 1
        // finished.
        jobs.get(1).state = 9;
        service.updateNotification();
        assertEquals("1 Jobs running in background...\n1 Jobs cancelled.\n1 Jobs finished", text(service));
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // With no job running, the running line disappears, the lock is released and an idle
        // timeout is scheduled.
        jobs.get(0).state = 9;
        service.updateNotification();
        assertEquals("1 Jobs cancelled.\n2 Jobs finished", text(service));
        assertFalse(lock.isHeld());
        assertNotNull(service.idleTimeoutTask);
        // The service must still be alive after 9 idle minutes and stopped once 10 have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
