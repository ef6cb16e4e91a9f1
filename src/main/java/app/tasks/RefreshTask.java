package app.tasks;

import android.os.Handler;

import app.ads.HomeFragment;

/**
 * Redraws the fragment's download list, then posts itself again on the same handler one second
 * later.
 */
public final class RefreshTask implements Runnable {
    public final HomeFragment fragment;
    public final Handler handler;

    public RefreshTask(HomeFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.fragment.outputAdapter.notifyDataSetChanged();
        this.handler.postDelayed(this, 1000);
    }
}
