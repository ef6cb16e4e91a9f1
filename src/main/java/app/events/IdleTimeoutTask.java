package app.events;

import com.weldavan.m3u8downloader.service.DownloadService;

/** Posted by the service while no download runs; stops the service when it fires. */
public final class IdleTimeoutTask implements Runnable {
    public final DownloadService service;

    public IdleTimeoutTask(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
