/*
 * Remuxes downloaded segments into one output file with FFmpeg, wrapped as an RxJava Completable.
 * get builds the command and defers startConversion until subscription; startConversion launches
 * the async session, and onSessionComplete maps its return code onto the downloader's state and
 * the emitter. Each step runs on a new instance whose second field carries that step's input.
 */
package app.events;

import app.consent.ConsentCallback;

import app.download.ConversionListener;
import app.download.VideoDownloader;

import java.io.File;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.functions.Supplier;

public final class ConversionTask implements Supplier {
    public final int kind;
    /**
     * Each method casts first to VideoDownloader; what second holds depends on the method, as the
     * casts below show.
     */
    public final Object first;
    public final Object second;

    public ConversionTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        VideoDownloader videoDownloader = (VideoDownloader) this.first;
        File downloadDir = (File) this.second;
        // A disabled downloader skips conversion and finishes at once without touching its state.
        if (!videoDownloader.enabled) {
            return Completable.complete();
        }
        videoDownloader.state = 6;
        StringBuilder sb = new StringBuilder();
        // fileType 2 reads a single all.m4s; other types use the concat demuxer over the list in
        // filename.txt. For directory /d and output /o.mp4 the first case yields -y -i
        // "/d/all.m4s" -c copy "/o.mp4", copying streams without re-encoding.
        if (videoDownloader.fileType == 2) {
            sb.append("-y -i \"");
            sb.append(downloadDir);
            sb.append("/all.m4s\" -c copy \"");
        } else {
            sb.append("-y -f concat -safe 0 -i \"");
            sb.append(downloadDir);
            sb.append("/filename.txt\" -c copy \"");
        }
        String command = sb.append(videoDownloader.outputPath).append("\"").toString();
        return Completable.create(new ConversionTask(videoDownloader, 9, command)::startConversion);
    }

    public void onSessionComplete(FFmpegSession conversionOutcome) {
        VideoDownloader videoDownloader = (VideoDownloader) this.first;
        CompletableEmitter conversionEmitter = (CompletableEmitter) this.second;
        ReturnCode returnCode = conversionOutcome.getReturnCode();
        // Success sets state 9 and publishes the output to the media store under the title plus
        // .mp4.
        if (returnCode != null && returnCode.getValue() == ReturnCode.SUCCESS) {
            videoDownloader.state = 9;
            videoDownloader.saveToMediaStore(new File(videoDownloader.outputPath), videoDownloader.title + ".mp4");
            conversionEmitter.onComplete();
            return;
        }
        if (returnCode != null && returnCode.getValue() == ReturnCode.CANCEL) {
            videoDownloader.state = 7;
            // On cancel only live downloads keep their partial output, and the stream still
            // completes rather than erroring.
            if (videoDownloader.live) {
                videoDownloader.saveToMediaStore(new File(videoDownloader.outputPath), videoDownloader.title + ".mp4");
            }
            if (conversionEmitter.isDisposed()) {
                return;
            }
            conversionEmitter.onComplete();
            return;
        }
        videoDownloader.state = 8;
        if (conversionEmitter.isDisposed()) {
            return;
        }
        conversionEmitter.onError(new Exception("FFmpeg failed with code " + returnCode));
    }

    public void startConversion(CompletableEmitter conversionEmitter) {
        VideoDownloader videoDownloader = (VideoDownloader) this.first;
        String command = (String) this.second;
        try {
            videoDownloader.conversionOutcome = FFmpegKit.executeAsync(command, new ConversionTask(videoDownloader, 7, conversionEmitter)::onSessionComplete, new ConsentCallback(18), new ConsentCallback(19));
            ConversionListener conversionListener = new ConversionListener(videoDownloader);
            // Disposing the Completable triggers ConversionListener; an exception while starting
            // is reported as an error unless the subscriber has already disposed.
            conversionEmitter.setCancellable(conversionListener);
        } catch (Exception e) {
            if (conversionEmitter.isDisposed()) {
                return;
            }
            conversionEmitter.onError(e);
        }
    }

}
