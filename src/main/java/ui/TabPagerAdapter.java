package ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.FaqFragment;
import app.ads.FileBrowserFragment;
import app.ads.HomeFragment;
import app.ads.RewardAdFragment;

/**
 * The main screen's pages: 0 home, 1 files, 2 earn coins, 3 FAQ. The home fragment is made at
 * once, so a link can be handed to it before the pager builds its pages. Pages get
 * setUserVisibleHint, which the files page uses to rescan.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    public final int tabCount;
    public HomeFragment homeFragment = new HomeFragment();

    public TabPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new FileBrowserFragment();
            case 2:
                return new RewardAdFragment();
            case 3:
                return new FaqFragment();
            default:
                return homeFragment;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
