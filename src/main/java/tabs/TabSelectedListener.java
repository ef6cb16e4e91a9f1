/*
 * Moves the pager to the index of whichever tab is selected; unselecting and reselecting are
 * ignored.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;
import com.weldavan.m3u8downloader.TabActivity;

/**
 * Shows the page of the selected tab.
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final TabActivity activity;

    public TabSelectedListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager's page listener then selects this same tab back, which TabLayout reports as a
        // reselection, so the two listeners do not loop.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
