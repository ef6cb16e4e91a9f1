/*
 * Robolectric tests of the home screen's download list: before each test the HomeScreen helpers
 * open the home fragment and queue one download, which becomes row 0. Tests then click a row's
 * cancel, retry or delete button, or set the item's state and read the row again, and check the
 * row's visibility, its texts and the item's fields. Going by what the tests expect, state 4 is a
 * running download, 7 cancelled, 8 error and 9 finished. The shared CommandRegistry list is
 * cleared after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.weldavan.m3u8downloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * Asserts that every view passed has the given visibility, so one call can check a whole group
     * of buttons and layouts.
     */
    static void shown(int visibility, View... views) {
        for (View view : views) assertEquals(visibility, view.getVisibility());
    }

    @Before
    public void startDownload() throws Exception {
        home = HomeScreen.start(null);
        // The live box is ticked before queueing, so the item records live mode; the retry test
        // later expects it to come back ticked after it was unticked.
        home.liveCheckBox.setChecked(true);
        item = HomeScreen.download(home, "http://127.0.0.1:9/v.m3u8", "Clip");
    }

    @After
    public void clearList() {
        // CommandRegistry is reached through getInstance, so its downloads list outlives a single
        // test; without this, rows from one test would appear in the next.
        CommandRegistry.getInstance().downloads.clear();
    }

    @Test
    public void cancelStopsTheFfmpegSessionOfThatDownload() throws Exception {
        // State 4 gives a running row, where the cancel button is visible.
        item.state = 4;
        CountDownLatch ended = new CountDownLatch(1);
        // A real FFmpegKit session that plays a silent source at real-time speed for 60 seconds;
        // its callback counts the latch down when it ends. Storing it as conversionOutcome lets
        // the row's cancel find this download's session.
        item.conversionOutcome = FFmpegKit.executeAsync("-re -f lavfi -i anullsrc -t 60 -f null -", s -> ended.countDown(), null, null);
        DownloadViewHolder row = HomeScreen.row(home, 0);

        row.cancelButton.performClick();

        assertEquals(7, item.state);
        assertFalse(item.enabled);
        shown(View.GONE, row.cancelButton);
        // The session has to end within 20 seconds, well before its 60; 255 is the return code the
        // test expects from a session stopped by cancel.
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        assertEquals(255, item.conversionOutcome.getReturnCode().getValue());
    }

    @Test
    public void retryLoadsTheDownloadBackIntoTheFormAndDropsTheRow() {
        // Every form field is cleared first, so the assertions below can only pass if retry wrote
        // them back from the item.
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
        // Retry also drops the item from the registry and the row from the adapter.
        assertTrue(CommandRegistry.getInstance().downloads.isEmpty());
        assertEquals(0, home.outputAdapter.getItemCount());
    }

    @Test
    public void deleteDropsTheRow() throws Exception {
        HomeScreen.download(home, "http://127.0.0.1:9/w.m3u8", "Second");
        List<Integer> removed = new ArrayList<>();
        // Records the start position of each removal the adapter reports.
        home.outputAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int start, int count) { removed.add(start); }
        });
        HomeScreen.row(home, 0);
        RecyclerView list = home.getView().findViewById(R.id.command_output);
        // Tall enough for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Laying out a 1920 pixel tall list creates view holders for both rows, so both buttons
        // can be clicked.
        list.layout(0, 0, 1080, 1920);
        DownloadViewHolder second = (DownloadViewHolder) list.findViewHolderForAdapterPosition(1);
        ((DownloadViewHolder) list.findViewHolderForAdapterPosition(0)).deleteButton.performClick();
        // The second row is not bound again before its delete.
        second.deleteButton.performClick();

        // Both removals must report position 0: the second holder was bound at position 1, so its
        // delete has to use where the row is when clicked (0 after the first removal), not where
        // it was bound.
        assertEquals(Arrays.asList(0, 0), removed);
        assertTrue(CommandRegistry.getInstance().downloads.isEmpty());
        // With the list empty, row 0 comes back as null.
        assertEquals(null, HomeScreen.row(home, 0));
    }

    @Test
    public void rowShowsTheStateOfItsDownload() {
        item.state = 1;
        HomeScreen.row(home, 0);
        item.state = 3;
        // At state 3 the progress text is shown.
        shown(View.VISIBLE, HomeScreen.row(home, 0).progressText);

        item.state = 4;
        item.progress = 42;
        DownloadViewHolder row = HomeScreen.row(home, 0);
        // A progress of 42 is shown as "42 %".
        assertEquals("42 %", row.progressText.getText().toString());
        shown(View.VISIBLE, row.progressLayout, row.progressText, row.cancelButton);
        shown(View.GONE, row.retryButton, row.deleteButton);

        item.state = 7;
        row = HomeScreen.row(home, 0);
        // For cancelled and error states, binding sets the item's own status text; the finished
        // message is checked on the row's status view instead.
        assertEquals("✅ Operation cancelled.", item.status);
        shown(View.GONE, row.progressLayout, row.cancelButton);
        shown(View.VISIBLE, row.retryButton, row.deleteButton);

        item.state = 8;
        row = HomeScreen.row(home, 0);
        assertEquals("❌ Error occured.", item.status);
        shown(View.GONE, row.progressLayout, row.cancelButton);
        shown(View.VISIBLE, row.retryButton, row.deleteButton);

        item.state = 9;
        row = HomeScreen.row(home, 0);
        assertEquals("✅ Download finished.", row.statusText.getText().toString());
        // A finished row keeps only its delete button.
        shown(View.GONE, row.progressLayout, row.cancelButton, row.retryButton);
        shown(View.VISIBLE, row.deleteButton);
    }
}
