package app.download;

import com.arthenica.ffmpegkit.FFmpegKit;

import io.reactivex.rxjava3.functions.Cancellable;

/**
 * Cancel hook of a conversion: when its emitter is disposed, the downloader's FFmpeg session is
 * cancelled (a session that has already ended is left as it is).
 */
public final class ConversionListener implements Cancellable {
    public final VideoDownloader task;

    public ConversionListener(VideoDownloader task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        FFmpegKit.cancel(task.conversionOutcome.getSessionId());
    }
}
