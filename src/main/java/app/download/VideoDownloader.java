package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;
import com.weldavan.m3u8downloader.service.DownloadService;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * Each instance owns one temp folder named from its random salt, so concurrent downloads never
 * share segment files.
 */
public final class VideoDownloader {
    public boolean fallBackDownload;
    public final String randomSalt;
    public final boolean live;
    public final ArrayList segments;
    public final CompositeDisposable disposables;

    public final Context context;
    public final String playlistLink;
    public final String title;
    public final DownloadService listener;
    public final File tempDir;
    public VideoHeaders videoHeaders;
    public boolean enabled;
    public int progress;
    public String status;
    public FFmpegSession conversionOutcome;
    public String outputPath = "";
    public int urlType = -1;
    // 1 INIT, 2 RECORDING, 3 CHECKING_SEGMENTS, 4 DOWNLOADING_SEGMENTS, 5 FALLBACK_DOWNLOAD,
    // 6 MERGING_SEGMENTS, 7 CANCELLED, 8 ERROR, 9 FINISHED
    public volatile int state = 1;
    // 1 TS, 2 M4S, 3 PNG
    public int fileType = 1;

    public VideoDownloader(
            Context context,
            String m3u8URL,
            VideoHeaders videoHeaders,
            String title,
            boolean isLive,
            boolean fallbackDownload,
            DownloadService listener
    ) {
        this.enabled = true;
        StringBuilder saltBuilder = new StringBuilder();
        Random rand = new Random();
        // 36 characters, so nextFloat() in [0, 1) times 36 gives an index from 0 to 35; for
        // example, 0.5 gives 18, the letter S.
        String alphaNumeric = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "1234567890";
        // Ten characters from 36 symbols give 36^10 possible salts.
        while (saltBuilder.length() < 10) {
            saltBuilder.append(
                    alphaNumeric.charAt(
                            (int) (rand.nextFloat()
                                    * alphaNumeric.length())));
        }
        this.randomSalt = saltBuilder.toString();
        this.segments = new ArrayList();
        this.fileType = 1;
        this.disposables = new CompositeDisposable();
        this.context = context;
        this.playlistLink = m3u8URL;
        this.videoHeaders = videoHeaders;
        this.title = title;
        this.live = isLive;
        this.fallBackDownload = fallbackDownload;
        this.listener = listener;
        if (this.videoHeaders == null) {
            this.videoHeaders = new VideoHeaders();
        }

        // Shared parent of all per-download temp folders, created once and reused.
        File baseTempRoot = new File(context.getFilesDir(), "temp_segments");
        if (!baseTempRoot.exists()) {
            baseTempRoot.mkdirs();
        }

        this.tempDir = new File(baseTempRoot, "temp_" + randomSalt);
        if (!tempDir.exists()) {
            // If the folder cannot be created, the state is set to ERROR, no job is started and
            // outputPath stays empty.
            if (!tempDir.mkdirs()) {
                handleError(new IOException("Could not create directory: " + tempDir.getAbsolutePath()));
                return;
            }
        }

        //check if output file exists
        File outputFile = new File(tempDir, title + ".mp4");
        // A video of this title already saved under Downloads stops the download before any job
        // is subscribed.
        if (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M3U8Downloader/" + title + ".mp4").exists()) {
            Toast.makeText(context, "This video already exists! Please rename the file!", Toast.LENGTH_LONG).show();
            handleError(new IOException("File already exists with this name!"));
            return;
        }
        this.outputPath = String.valueOf(outputFile);

        // twimg.com links and fallback downloads skip this chain and use the supplier path below.
        if (!this.playlistLink.contains("twimg.com") && !this.fallBackDownload) {
            Completable first;
            if (this.live) {
                Single fetched = Single.fromCallable(new DownloadJob(this, 1)).subscribeOn(Schedulers.io());
                Completable mapped = fetched.flatMapCompletable(new SegmentDownloader(this));
                first = mapped.observeOn(AndroidSchedulers.mainThread());
            } else if (fallbackDownload) {
                first = Completable.defer(new SegmentDownloader(this));
            } else {
                Completable prepareJob = Completable.fromCallable(new DownloadJob(this, 0));
                Scheduler ioScheduler = Schedulers.io();
                Completable preparedOnIo = prepareJob.subscribeOn(ioScheduler);
                Observable nextStep = Observable.create(new SegmentDownloader(this)::downloadSegments);
                Observable scheduledStep = nextStep.subscribeOn(ioScheduler);
                Completable nextJob = scheduledStep.ignoreElements();
                // The prepare job runs on the io scheduler first, and its next step is scheduled
                // on the same scheduler.
                Completable chained = preparedOnIo.andThen(nextJob);
                first = chained.observeOn(AndroidSchedulers.mainThread());
            }

            Completable pipeline = first.subscribeOn(Schedulers.io());
            Scheduler mainThread = AndroidSchedulers.mainThread();
            SegmentDownloader completeHandler = new SegmentDownloader(this);
            SegmentDownloader errorHandler = new SegmentDownloader(this);
            Disposable subscriber = pipeline.observeOn(mainThread).subscribe(completeHandler, errorHandler);
            // Only this branch registers its subscriber in disposables; the subscription of the
            // supplier path is not added.
            this.disposables.add(subscriber);
            return;
        }
        Supplier pipelineSupplier = new SegmentDownloader(this);
        Completable.defer(pipelineSupplier).observeOn(AndroidSchedulers.mainThread()).subscribe(new SegmentDownloader(this), new SegmentDownloader(this));
    }

    /**
     * Sets ERROR and refreshes the notification; listener must be non-null, which the constructor
     * ensures by assigning it before any handleError call.
     */
    public final void handleError(Throwable t) {
        t.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(t);
        this.state = 8; // ERROR
        this.listener.updateNotification();
    }

    public final void saveToMediaStore(File sourceFile, String fileName) {
        ContentResolver resolver = this.context.getContentResolver();
        ContentValues contentValues = new ContentValues();

        // 1. Prepare metadata
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // On Android 10 and later the row stays pending, hidden from other apps, until the copy
        // finishes and IS_PENDING is reset to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Relative path inside the Downloads collection
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/M3U8Downloader");
            // Mark as pending before modifying
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            // Pre-Android 10 logic
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File m3u8Folder = new File(path, "M3U8Downloader");
            if (!m3u8Folder.exists()) m3u8Folder.mkdirs();
            File file = new File(m3u8Folder, fileName);
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }

        // 2. Insert into MediaStore
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // Specify the subdirectory (e.g., "M3U8Downloader")
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/M3U8Downloader");
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Downloads.MIME_TYPE, "video/mp4");
        } else {
            // Fallback for older versions
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // insert can return null; then nothing is written and only the notification is refreshed.
        Uri uri = resolver.insert(collection, contentValues);

        // 3. Write data to the Uri
        if (uri != null) {
            try (OutputStream os = resolver.openOutputStream(uri);
                 FileInputStream fis = new FileInputStream(sourceFile)) {

                byte[] buffer = new byte[8192];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }

                // 4. Release the lock (Important for Android 10+)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, contentValues, null, null);
                }
                // The whole temp folder is removed on every version.
                deleteRecursively(tempDir);

                // 5. Delete the temporary internal file (only if copy was successful)
                sourceFile.delete();
                // The success path returns before updateNotification, so the notification below is
                // refreshed only after a failed insert or copy.
                return;
            } catch (Exception e) {
                // If the copy fails, delete the entry from MediaStore to clean up
                resolver.delete(uri, null, null);
                e.printStackTrace();
            }
        }
        listener.updateNotification();
    }

    public static void deleteRecursively(File f) {
        if (f == null) return;
        if (f.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory.
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
        }
        f.delete(); // Deletes the file, or the directory once its children are gone
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares every field, including the mutable state, progress and status.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoDownloader that = (VideoDownloader) o;
        return fallBackDownload == that.fallBackDownload
                && urlType == that.urlType
                && live == that.live
                && enabled == that.enabled
                && progress == that.progress
                && Objects.equals(outputPath, that.outputPath)
                && state == that.state
                && Objects.equals(context, that.context)
                && Objects.equals(videoHeaders, that.videoHeaders)
                && Objects.equals(title, that.title)
                && Objects.equals(randomSalt, that.randomSalt)
                && Objects.equals(segments, that.segments)
                && Objects.equals(playlistLink, that.playlistLink)
                && Objects.equals(status, that.status)
                && fileType == that.fileType
                && Objects.equals(disposables, that.disposables)
                && Objects.equals(tempDir, that.tempDir)
                && Objects.equals(listener, that.listener);
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals; add or remove a field in both together. The hash changes
        // whenever state or progress changes.
        return Objects.hash(outputPath, fallBackDownload, urlType, state, context, videoHeaders, title, live,
                enabled, randomSalt, segments, playlistLink, progress, status, fileType, disposables, tempDir,
                listener);
    }

    @Override
    public final String toString() {
        String stateName;
        // Codes follow the state comment at the field; any other value prints as "null".
        switch (state) {
            case 1:
                stateName = "INIT";
                break;
            case 2:
                stateName = "RECORDING";
                break;
            case 3:
                stateName = "CHECKING_SEGMENTS";
                break;
            case 4:
                stateName = "DOWNLOADING_SEGMENTS";
                break;
            case 5:
                stateName = "FALLBACK_DOWNLOAD";
                break;
            case 6:
                stateName = "MERGING_SEGMENTS";
                break;
            case 7:
                stateName = "CANCELLED";
                break;
            case 8:
                stateName = "ERROR";
                break;
            case 9:
                stateName = "FINISHED";
                break;
            default:
                stateName = "null";
                break;
        }
        // 1 is TS, 2 is M4S, 3 is PNG; any other value prints as "null".
        String fileTypeName = fileType != 1 ? fileType != 2 ? fileType != 3 ? "null" : "PNG" : "M4S" : "TS";
        return "DownloaderClassV2{outputPath='" + outputPath
                + "', fallBackDownload=" + fallBackDownload
                + ", urlType=" + urlType
                + ", currentState=" + stateName
                + ", context=" + context
                + ", videoHeaders=" + videoHeaders
                + ", title='" + title
                + "', live=" + live
                + ", enabled=" + enabled
                + ", randomSalt='" + randomSalt
                + "', segments=" + segments
                + ", playlistLink='" + playlistLink
                + "', progress=" + progress
                + ", status='" + status
                + "', fileType=" + fileTypeName
                + ", disposables=" + disposables
                + ", tempDir=" + tempDir
                + ", listener=" + listener
                + '}';
    }
}
