package t;

/**
 * Maps the 1-based download state of VideoDownloader to the 0-based case index that
 * DownloadListAdapter switches on.
 */
public final class e_2 {
    public static int e(int state) {
        return state - 1;
    }
}
