package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.weldavan.m3u8downloader.service.DownloadService;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The registry's download list is shared and outlives a test, so it is cleared to stop
        // jobs from earlier tests staying in it.
        CommandRegistry.getInstance().downloads.clear();
    }

    /** Starts a download through DownloadService with the extras the Run button sends. */
    static VideoDownloader start(String link, String title, boolean live, boolean fallback) {
        // The headers extra carries a single custom header, X-Test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("link", link).putExtra("title", title).putExtra("headers", "{\"headers\":{\"X-Test\":\"1\"}}")
                .putExtra("isLive", live).putExtra("isFallback", fallback);
        // Creating the service and sending one start command plays the system's part in starting
        // it.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        List<VideoDownloader> downloads = CommandRegistry.getInstance().downloads;
        // The newest job is the last entry.
        return downloads.get(downloads.size() - 1);
    }

    /**
     * Polls for up to 60 seconds and fails with "timed out" after that. A final idle once the
     * condition holds delivers any updates posted at the end.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String notificationText(DownloadService service) {
        // String.valueOf turns missing text into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The file of the MediaStore row named title.mp4 under Download/M3U8Downloader (null if none). */
    static File saved(String title) {
        // Looks up the Downloads row by display name, reading its _data path and relative_path.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "relative_path"}, "_display_name = ?", new String[]{title + ".mp4"}, null)) {
            // Returns null when no row has that name.
            if (!row.moveToFirst()) return null;
            // Every row that is found must be in Download/M3U8Downloader.
            assertEquals("Download/M3U8Downloader", row.getString(1));
            return new File(row.getString(0));
        }
    }

    @Test
    public void vodOfTsSegmentsIsSavedAsMp4UnderDownloads() throws Exception {
        // A 4-second ts stream with 1-second segments, so 4 segments are expected.
        try (HlsTestServer server = new HlsTestServer(false, 4)) {
            VideoDownloader job = start(server.url("vod.m3u8"), "clip", false, false);
            await(() -> "1 Jobs finished".equals(notificationText(job.listener)));
            // Fixes the state value the job holds when a download finishes successfully.
            assertEquals(9, job.state);
            assertEquals(4, job.segments.size());
            // The saved file must last 4 seconds, give or take 0.3.
            assertEquals(4.0, HlsTestServer.duration(saved("clip")), 0.3);
            // The temp folder is gone once the segments are merged.
            assertFalse(job.tempDir.exists());
        }
    }

    @Test
    public void beforeAndroid10TheVideoIsSavedAtItsPathAndTheTempFolderRemoved() throws Exception {
        // SDK_INT is static, so it is set to 28 for this test and set back to 35 in finally for
        // the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try (HlsTestServer server = new HlsTestServer(false, 2)) {
            VideoDownloader job = start(server.url("vod.m3u8"), "old", false, false);
            await(() -> "1 Jobs finished".equals(notificationText(job.listener)));
            assertFalse(job.tempDir.exists());
            // The file is checked at its path in the public Downloads folder.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M3U8Downloader/old.mp4");
            assertEquals(2.0, HlsTestServer.duration(saved), 0.3);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void fmp4SegmentsAreMergedIntoOneFile() throws Exception {
        try (HlsTestServer server = new HlsTestServer(true, 4)) {
            VideoDownloader job = start(server.url("vod.m3u8"), "fmp4", false, false);
            await(() -> "1 Jobs finished".equals(notificationText(job.listener)));
            assertEquals(9, job.state);
            assertEquals(2, job.fileType);
            // The init section (EXT-X-MAP) is fetched in place of the first segment, and the stream is marked for fallback.
            assertTrue(((String) job.segments.get(0)).endsWith("/init.mp4"));
            assertTrue(job.fallBackDownload);
            // Only a positive duration is required here.
            assertTrue(HlsTestServer.duration(saved("fmp4")) > 0);
        }
    }

    @Test
    public void liveRecordingStoppedByCancelIsSaved() throws Exception {
        // A 15-second stream; live.m3u8 grows by one segment a second and has no end.
        try (HlsTestServer server = new HlsTestServer(false, 15)) {
            VideoDownloader job = start(server.url("live.m3u8"), "live", true, false);
            // The test waits until the job holds state 2 and its output file exists before timing
            // the recording.
            await(() -> job.state == 2 && new File(job.outputPath).exists());
            // The recording runs for about 1.5 seconds more before it is stopped.
            long recording = System.currentTimeMillis() + 1500;
            await(() -> System.currentTimeMillis() > recording);
            // Cancelling the ffmpeg session stops the live recording.
            FFmpegKit.cancel(job.conversionOutcome.getSessionId());
            await(() -> "1 Jobs cancelled.".equals(notificationText(job.listener)));
            assertEquals(7, job.state);
            // The cancelled session ends with return code 255, yet the next line shows the file is
            // still saved.
            assertEquals(255, job.conversionOutcome.getReturnCode().getValue());
            assertTrue(HlsTestServer.duration(saved("live")) > 0.5);
        }
    }

    @Test
    public void fallbackLetsFfmpegReadThePlaylist() throws Exception {
        try (HlsTestServer server = new HlsTestServer(false, 4)) {
            // With fallback set, the job holds state 5 right after the start, before any waiting.
            VideoDownloader job = start(server.url("vod.m3u8"), "fallback", false, true);
            assertEquals(5, job.state);
            // The test also waits for the temp folder to be gone, as the finished notification
            // alone does not wait for that.
            await(() -> "1 Jobs finished".equals(notificationText(job.listener)) && !job.tempDir.exists());
            assertEquals(9, job.state);
            // The app fetched no segments itself; ffmpeg read the playlist.
            assertTrue(job.segments.isEmpty());
            assertEquals(4.0, HlsTestServer.duration(saved("fallback")), 0.3);
        }
    }

    @Test
    public void unreachableOrEmptyLinkEndsInError() throws Exception {
        VideoDownloader unreachable = start("http://127.0.0.1:1/none.m3u8", "a", false, false);
        VideoDownloader empty = start("", "b", false, false);
        for (VideoDownloader job : new VideoDownloader[]{unreachable, empty}) {
            // Nothing was fetched, so the conversion of an empty segment list fails too.
            await(() -> job.conversionOutcome != null && job.conversionOutcome.getReturnCode() != null && job.state == 8);
            assertTrue(job.segments.isEmpty());
        }
        // The failed job "a" leaves no Downloads row.
        assertNull(saved("a"));
    }
}
