/*
 * Keeps the tab strip in step with swipes: when the pager settles on a page, the tab with the same
 * index is selected.
 */
package listeners;

import androidx.viewpager.widget.ViewPager;

import com.weldavan.m3u8downloader.TabActivity;

/**
 * Selects the tab of the page the pager shows.
 */
public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final TabActivity activity;

    public TabPageChangeListener(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabLayout.getTabAt(position).select();
    }
}
