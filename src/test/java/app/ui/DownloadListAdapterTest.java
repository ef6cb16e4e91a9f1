package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.arthenica.ffmpegkit.FFmpegKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ads.HomeFragment;
import app.ads.HomeScreen;
import app.download.CommandRegistry;
import app.download.VideoDownloader;

@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {
    HomeFragment home;
    VideoDownloader item;

    static void shown(int visibility, View... views) {
        for (View view : views) assertEquals(visibility, view.getVisibility());
    }

    @Before
    public void startDownload() throws Exception {
        home = HomeScreen.start(null);
        home.liveCheckBox.setChecked(true);
        item = HomeScreen.download(home, "http://127.0.0.1:9/v.m3u8", "Clip");
    }

    @After
    public void clearList() {
        CommandRegistry.getInstance().downloads.clear();
    }

    @Test
    public void cancelStopsTheFfmpegSessionOfThatDownload() throws Exception {
        item.state = 4;
        CountDownLatch ended = new CountDownLatch(1);
        item.conversionOutcome = FFmpegKit.executeAsync("-re -f lavfi -i anullsrc -t 60 -f null -", s -> ended.countDown(), null, null);
        DownloadViewHolder row = HomeScreen.row(home, 0);

        row.cancelButton.performClick();

        assertEquals(7, item.state);
        assertFalse(item.enabled);
        shown(View.GONE, row.cancelButton);
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        assertEquals(255, item.conversionOutcome.getReturnCode().getValue());
    }

    @Test
    public void retryLoadsTheDownloadBackIntoTheFormAndDropsTheRow() {
        home.commandInput.setText("");
        home.titleInput.setText("");
        home.liveCheckBox.setChecked(false);
        home.videoHeaders = null;

        HomeScreen.row(home, 0).retryButton.performClick();

        assertEquals("http://127.0.0.1:9/v.m3u8", home.commandInput.getText().toString());
        assertEquals("Clip", home.titleInput.getText().toString());
        assertTrue(home.liveCheckBox.isChecked());
        assertFalse(home.fallbackCheckBox.isChecked());
        assertSame(item.videoHeaders, home.videoHeaders);
        assertTrue(CommandRegistry.getInstance().downloads.isEmpty());
        assertEquals(0, home.outputAdapter.getItemCount());
    }

    @Test
    public void deleteDropsTheRow() {
        HomeScreen.row(home, 0).deleteButton.performClick();

        assertTrue(CommandRegistry.getInstance().downloads.isEmpty());
        assertEquals(null, HomeScreen.row(home, 0));
    }

    @Test
    public void rowShowsTheStateOfItsDownload() {
        item.state = 4;
        item.progress = 42;
        DownloadViewHolder row = HomeScreen.row(home, 0);
        assertEquals("42 %", row.progressText.getText().toString());
        shown(View.VISIBLE, row.progressLayout, row.progressText, row.cancelButton);
        shown(View.GONE, row.retryButton, row.deleteButton);

        item.state = 7;
        row = HomeScreen.row(home, 0);
        assertEquals("✅ Operation cancelled.", item.status);
        shown(View.GONE, row.progressLayout, row.cancelButton);
        shown(View.VISIBLE, row.retryButton, row.deleteButton);

        item.state = 8;
        row = HomeScreen.row(home, 0);
        assertEquals("❌ Error occured.", item.status);
        shown(View.GONE, row.progressLayout, row.cancelButton);
        shown(View.VISIBLE, row.retryButton, row.deleteButton);

        item.state = 9;
        HomeScreen.row(home, 0);
        // The status set in one redraw shows in the next.
        row = HomeScreen.row(home, 0);
        assertEquals("✅ Download finished.", row.statusText.getText().toString());
        shown(View.GONE, row.progressLayout, row.cancelButton);
        shown(View.VISIBLE, row.deleteButton);
    }
}
