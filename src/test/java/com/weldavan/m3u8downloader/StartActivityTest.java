/*
 * Tests how launch intents pass through StartActivity: it has to finish, and it either starts
 * nothing or starts TabActivity with exactly CLEAR_TOP and SINGLE_TOP. The route helper then
 * starts TabActivity with that intent, so each test can read what reached the home fragment's link
 * field. The cases cover a plain launcher start (stored link and temp_segments folder cleared,
 * notification permission asked), shared text, shared file and content streams, and viewed URIs.
 */
package com.weldavan.m3u8downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Starts StartActivity with the intent, then TabActivity with what it started; null if none. */
    static TabActivity route(Intent intent) {
        // Forgets activities started by earlier calls, so getNextStartedActivity returns only what
        // this StartActivity started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two; any other flag set fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        return Robolectric.buildActivity(TabActivity.class, next).setup().get();
    }

    static String linkField(Intent intent) {
        // Expects a route to exist; a null TabActivity would throw here.
        return route(intent).pagerAdapter.homeFragment.commandInput.getText().toString();
    }

    @Test
    public void launcherClearsStoredLinkAndOpensTabs() {
        Context context = RuntimeEnvironment.getApplication();
        // An old stored link and a segments subfolder are planted first, so the launcher start
        // shows that it clears both.
        context.getSharedPreferences("settings", 0).edit().putString("link", "old").commit();
        File segments = new File(context.getFilesDir(), "temp_segments/1");
        segments.mkdirs();
        TabActivity tabs = route(new Intent(Intent.ACTION_MAIN));
        // The whole temp_segments folder is gone, not only its subfolder "1".
        assertFalse(segments.getParentFile().exists());
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", tabs.getSharedPreferences("settings", 0).getString("link", null));
        // Four tabs, the first one selected, and an empty link field.
        assertEquals(4, tabs.tabLayout.getTabCount());
        assertEquals(0, tabs.viewPager.getCurrentItem());
        assertEquals("", tabs.pagerAdapter.homeFragment.commandInput.getText().toString());
    }

    @Test
    public void sharedTextWithOrWithoutSubjectReachesLinkField() {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, "a video")
                .putExtra(Intent.EXTRA_TEXT, "https://example.com/v.m3u8");
        assertEquals("https://example.com/v.m3u8", linkField(send));
        // The subject is ignored: the link field gets EXTRA_TEXT whether or not a subject is
        // present.
        assertEquals("https://example.com/w.m3u8", linkField(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "https://example.com/w.m3u8")));
    }

    @Test
    public void sharedFileStreamReachesLinkFieldAsPath() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Download/list.m3u8"));
        // A file: stream reaches the field as its plain path.
        assertEquals("/sdcard/Download/list.m3u8", linkField(send));
    }

    @Test
    public void sharedContentStreamReachesLinkFieldAsDataColumn() {
        // Registers DataProvider under the authority "test.files", so the content URI below
        // resolves; the link becomes the provider's _data value, here "/storage/shared/7.m3u8"
        // built from the last segment "7".
        Robolectric.setupContentProvider(DataProvider.class, "test.files");
        Intent send = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://test.files/7"));
        assertEquals("/storage/shared/7.m3u8", linkField(send));
    }

    @Test
    public void viewedUriReachesLinkField() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/live.m3u8?a=1"));
        assertEquals("https://example.com/live.m3u8?a=1", linkField(view));
        // A VIEW intent without data starts no activity, so route returns null.
        assertNull(route(new Intent(Intent.ACTION_VIEW)));
    }

    /** A provider answering the _data column, as a file manager's provider does. */
    public static class DataProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds a single value, so the cursor only fits a projection of one column,
            // such as _data.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/storage/shared/" + uri.getLastPathSegment() + ".m3u8"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
