/*
 * Tests TabActivity's four-page pager and tab bar, and how a link intent fills the home fragment,
 * both at launch and through newIntent while the activity is open. The extras "link", "title" and
 * "headers" carry the data; the headers JSON decides whether the live and fallback boxes are
 * ticked.
 */
package com.weldavan.m3u8downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.ads.FaqFragment;
import app.ads.FileBrowserFragment;
import app.ads.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * The headers extra is added only when non-null, so null stands for an intent without it,
     * which is a different case from an empty string.
     */
    static Intent link(String link, String title, String headers) {
        Intent intent = new Intent().putExtra("link", link).putExtra("title", title);
        return headers == null ? intent : intent.putExtra("headers", headers);
    }

    /**
     * Returns the first fragment of the given type held by the fragment manager, or null if none
     * matches.
     */
    static <T> T page(TabActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void tabsAndSwipesShowTheSamePage() throws Exception {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        assertEquals(4, activity.pagerAdapter.getCount());
        assertTrue(page(activity, FaqFragment.class).getView() != null);

        // The video is created after setup, so it can only show up in the Files page's list if
        // that page scans again when its tab is selected.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M3U8Downloader");
        dir.mkdirs();
        File video = new File(dir, "new.mp4");
        video.createNewFile();
        activity.tabLayout.getTabAt(1).select();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The Files page rescans when it is shown.
        assertTrue(page(activity, FileBrowserFragment.class).files.contains(video.getAbsolutePath()));

        // Moving the pager selects the matching tab, in both directions.
        activity.viewPager.setCurrentItem(3);
        assertEquals(3, activity.tabLayout.getSelectedTabPosition());
        activity.viewPager.setCurrentItem(0);
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void startLinkReachesHomeThroughArguments() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class,
                link("https://a/1.m3u8", "  Part 1: the -- \"Start\"!  ", "{\"live\":true}")).setup().get();
        HomeFragment home = activity.pagerAdapter.homeFragment;
        assertEquals("https://a/1.m3u8", home.commandInput.getText().toString());
        // The expected value shows colons, dashes, quotes and "!" dropped and runs of spaces
        // collapsed to one, keeping a single space at each end.
        assertEquals(" Part 1 the Start ", home.titleInput.getText().toString());
        assertTrue(home.liveCheckBox.isChecked());
        // Headers that give only live leave the fallback box unticked.
        assertFalse(home.fallbackCheckBox.isChecked());
    }

    @Test
    public void secondLinkWhileOpenFillsHomeAndHeadersSetBoxes() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        // This fragment is kept from the first launch; each newIntent below must update this same
        // instance.
        HomeFragment home = controller.get().pagerAdapter.homeFragment;

        controller.newIntent(link("https://a/2.m3u8", "Second", "{\"live\":true,\"fallback\":true}"));
        assertEquals("https://a/2.m3u8", home.commandInput.getText().toString());
        assertEquals("Second", home.titleInput.getText().toString());
        assertTrue(home.liveCheckBox.isChecked() && home.fallbackCheckBox.isChecked());

        // A missing title empties the title field, and empty headers untick both boxes.
        controller.newIntent(link("https://a/3.m3u8", null, ""));
        assertEquals("", home.titleInput.getText().toString());
        assertFalse(home.liveCheckBox.isChecked() || home.fallbackCheckBox.isChecked());

        controller.newIntent(link("https://a/4.m3u8", "x", "{\"fallback\":true}"));
        assertTrue(home.fallbackCheckBox.isChecked());
        // An intent without headers also unticks both boxes, undoing the fallback tick set just
        // before.
        controller.newIntent(link("https://a/5.m3u8", "x", null));
        assertFalse(home.liveCheckBox.isChecked() || home.fallbackCheckBox.isChecked());
        // The activity's current intent is the newest one, and its link is the one in the field.
        assertEquals(controller.get().getIntent().getStringExtra("link"), home.commandInput.getText().toString());
    }
}
