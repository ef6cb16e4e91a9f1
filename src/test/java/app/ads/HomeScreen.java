package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import app.download.CommandRegistry;
import app.download.VideoDownloader;
import app.ui.DownloadViewHolder;

/** Test helper: HomeFragment in a plain FragmentActivity, downloads started from its form. */
public final class HomeScreen {
    public static HomeFragment start(Bundle args) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Clicks Run and plays the system's part in starting DownloadService. A file in place of the
     * engine's temp folder stops the download in ERROR at once, before any network work.
     */
    public static VideoDownloader download(HomeFragment fragment, String link, String title) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        new File(app.getFilesDir(), "temp_segments").createNewFile();
        fragment.commandInput.setText(link);
        fragment.titleInput.setText(title);
        fragment.runButton.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return CommandRegistry.getInstance().downloads.get(0);
    }

    /** The row at position after the next once-a-second redraw and its layout pass. */
    public static DownloadViewHolder row(HomeFragment fragment, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView list = fragment.getView().findViewById(R.id.command_output);
        return (DownloadViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
