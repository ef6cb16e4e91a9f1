/*
 * Refreshes HomeFragment's storage text and usage bar every five seconds. The timer finishes after
 * 5000 ms and recomputes free and total bytes on the data partition. It formats both with
 * HomeFragment.formatBytes, sets the bar to the used percentage and then restarts itself. Ticks do
 * nothing, since the tick interval equals the whole countdown.
 */
package app.ads;

import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;

public final class StorageUsageTimer extends CountDownTimer {
    public final HomeFragment fragment;

    public StorageUsageTimer(HomeFragment fragment) {
        super(5000L, 5000L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
        long avail = dataStat.getAvailableBlocksLong() * dataStat.getBlockSizeLong();
        String freeStr = HomeFragment.formatBytes(avail);

        StatFs dataStat2 = new StatFs(Environment.getDataDirectory().getPath());
        long total = dataStat2.getBlockCountLong() * dataStat2.getBlockSizeLong();
        String totalStr = HomeFragment.formatBytes(total);

        String freeNum = freeStr.replaceAll("[^0-9]", "");
        String totalNum = totalStr.replaceAll("[^0-9]", "");
        HomeFragment outer = fragment;
        outer.freeSpaceText.setText(freeStr + " / " + totalStr);

        int progress = (int) ((1.0 - (Integer.parseInt(freeNum) / (double) Integer.parseInt(totalNum))) * 100.0);
        outer.freeSpaceBar.setProgress(progress);
        // Calling start from onFinish begins a fresh 5000 ms countdown, which keeps the updates
        // going with no end condition in this class.
        this.start();
    }

    @Override
    public final void onTick(long millisUntilFinished) {}
}
