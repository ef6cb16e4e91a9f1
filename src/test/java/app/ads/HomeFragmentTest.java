/*
 * Drives HomeFragment, hosted through HomeScreen.start, and checks the Intent it sends to
 * DownloadService, the headers dialog, the free-space readout, byte formatting and the listener
 * that saves headers. Started services are read back from the application shadow and dialogs from
 * ShadowAlertDialog. Periodic updates are driven by idling the main looper for a set time.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;
import com.weldavan.m3u8downloader.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Map;

import app.json.JsonConverter;
import app.ui.MultiActionClickListener;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Takes the earliest service start still recorded on the application, so each call consumes
     * one start.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /**
     * Fills the key and value fields of one header row view.
     */
    static void row(View row, String key, String value) {
        ((EditText) row.findViewById(R.id.header_key)).setText(key);
        ((EditText) row.findViewById(R.id.header_value)).setText(value);
    }

    /**
     * Clicks the edit button and returns the framework AlertDialog that it shows.
     */
    static AlertDialog openHeaders(HomeFragment home) {
        home.editHeadersButton.performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void runStartsTheDownloadServiceWithTheFormValues() {
        Bundle args = new Bundle();
        // These arguments prefill the link and title, and give the headers as JSON holding a user
        // agent, one header and a live flag.
        args.putString("link", "http://127.0.0.1:9/a.m3u8");
        args.putString("title", "My -- Clip!");
        args.putString("headers", "{\"useragent\":\"UA\",\"headers\":{\"Referer\":\"r\"},\"live\":true}");
        HomeFragment home = HomeScreen.start(args);
        // Ticking the checkbox is the only source of the isFallback extra checked below.
        home.fallbackCheckBox.setChecked(true);

        home.runButton.performClick();

        Intent intent = started();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/a.m3u8", intent.getStringExtra("link"));
        // "My -- Clip!" becomes "My Clip": the dashes and the exclamation mark are dropped, and
        // the double space left behind is collapsed.
        assertEquals("My Clip", intent.getStringExtra("title"));
        assertEquals("http://127.0.0.1:9/a.m3u8", home.lastCommand);
        assertEquals("My Clip", home.savedTitle);
        // The headers extra is JSON that JsonConverter turns back into VideoHeaders.
        VideoHeaders sent = new JsonConverter().fromJson(intent.getStringExtra("headers"));
        assertEquals("UA", sent.getUserAgent());
        assertEquals(Map.of("Referer", "r"), sent.getHeaders());
        // No live control is touched, so isLive can only come from "live":true in the headers
        // argument.
        assertTrue(intent.getBooleanExtra("isLive", false));
        assertTrue(intent.getBooleanExtra("isFallback", false));
    }

    @Test
    public void headersDialogSavesRowsAndCancelKeepsThem() {
        // Null arguments leave the form at its defaults.
        HomeFragment home = HomeScreen.start(null);
        AlertDialog dialog = openHeaders(home);
        EditText agent = dialog.findViewById(R.id.edit_useragent);
        LinearLayout rows = dialog.findViewById(R.id.headers_container);
        // The default agent starts with Mozilla/5.0, and the dialog opens with no header rows.
        assertTrue(agent.getText().toString().startsWith("Mozilla/5.0"));
        assertEquals(0, rows.getChildCount());
        dialog.findViewById(R.id.add_header_button).performClick();
        dialog.findViewById(R.id.add_header_button).performClick();
        row(rows.getChildAt(0), "Referer", "http://site/");
        row(rows.getChildAt(1), "X-Drop", "1");
        // Deleting the second row removes X-Drop before the save, so it never reaches
        // videoHeaders.
        rows.getChildAt(1).findViewById(R.id.delete_header_button).performClick();
        assertEquals(1, rows.getChildCount());
        agent.setText("MyAgent");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handling finish before the saved headers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MyAgent", home.videoHeaders.getUserAgent());
        assertEquals(Map.of("Referer", "http://site/"), home.videoHeaders.getHeaders());

        // Reopening the dialog rebuilds the rows from the saved headers, so one Referer row comes
        // back.
        dialog = openHeaders(home);
        rows = dialog.findViewById(R.id.headers_container);
        assertEquals(1, rows.getChildCount());
        assertEquals("Referer", ((EditText) rows.getChildAt(0).findViewById(R.id.header_key)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_useragent)).setText("Other");
        // Cancel throws away the "Other" agent typed just before.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MyAgent", home.videoHeaders.getUserAgent());

        // Run sends the headers saved earlier, not the ones cancelled.
        home.runButton.performClick();
        VideoHeaders sent = new JsonConverter().fromJson(started().getStringExtra("headers"));
        assertEquals("MyAgent", sent.getUserAgent());
        assertEquals(Map.of("Referer", "http://site/"), sent.getHeaders());
    }

    @Test
    public void freeSpaceShowsAtOnceAndEveryFiveSeconds() {
        // Robolectric's StatFs blocks are 4096 bytes: 2,621,440 blocks are 10,240MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2621440, 1310720, 1310720);
        HomeFragment home = HomeScreen.start(null);
        assertEquals("5,120MB / 10,240MB", home.freeSpaceText.getText().toString());
        // The bar shows the share in use: 5,120MB used of 10,240MB is 50.
        assertEquals(50, home.freeSpaceBar.getProgress());

        // 655,360 available blocks are 2,560MB, so 75 percent is now in use.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2621440, 655360, 655360);
        // Five seconds of looper time let the periodic refresh run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2,560MB / 10,240MB", home.freeSpaceText.getText().toString());
        assertEquals(75, home.freeSpaceBar.getProgress());
    }

    @Test
    public void formatBytesStepsToKbAndMbWithCommas() {
        // Below 1024 the number gets no unit, only thousands separators.
        assertEquals("1,023", HomeFragment.formatBytes(1023));
        assertEquals("2KB", HomeFragment.formatBytes(2048));
        // 1,047,552 bytes is still under one MiB, so it stays in KB.
        assertEquals("1,023KB", HomeFragment.formatBytes(1023L * 1024));
        // 5,368,709,120 bytes are 5 × 1024³, which shows as 5,120MB.
        assertEquals("5,120MB", HomeFragment.formatBytes(5368709120L));
        // No GB step: 1 TiB stays in MB.
        assertEquals("1,048,576MB", HomeFragment.formatBytes(1L << 40));
    }

    @Test
    public void savedHeadersDropBlankKeysAndKeepTheLaterDuplicate() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout rows = new LinearLayout(context);
        // The rows are A=1, a blank key, " A "/" 2 " (a padded duplicate of A) and B=3.
        HomeFragment.addHeaderRow(context, rows, "A", "1");
        HomeFragment.addHeaderRow(context, rows, "  ", "blank");
        HomeFragment.addHeaderRow(context, rows, " A ", " 2 ");
        HomeFragment.addHeaderRow(context, rows, "B", "3");
        EditText agent = new EditText(context);
        agent.setText("UA");
        VideoHeaders headers = new VideoHeaders();
        // The existing "Old" entry shows that saving replaces the map rather than merging into it.
        headers.setHeaders(Map.of("Old", "x"));
        HomeFragment home = new HomeFragment();

        // The positive click is delivered directly with a null dialog, so no window is needed. The
        // assertions show the result arriving in home.videoHeaders.
        new SaveHeadersListener(headers, agent, rows, new HeadersConsumer(new MultiActionClickListener(home, null)))
                .onClick(null, DialogInterface.BUTTON_POSITIVE);

        // The blank key is dropped, A takes the later trimmed value 2 and Old is gone.
        assertEquals(Map.of("A", "2", "B", "3"), home.videoHeaders.getHeaders());
        assertEquals("UA", home.videoHeaders.getUserAgent());
    }
}
