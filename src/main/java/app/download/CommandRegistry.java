package app.download;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the one list of downloads that DownloadService fills and the download list shows.
 */
public final class CommandRegistry {
    private static final CommandRegistry INSTANCE = new CommandRegistry();

    public final CopyOnWriteArrayList<VideoDownloader> downloads = new CopyOnWriteArrayList<>();

    public static CommandRegistry getInstance() {
        return INSTANCE;
    }
}
