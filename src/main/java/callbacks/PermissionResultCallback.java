package callbacks;

import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.weldavan.m3u8downloader.TabActivity;

/**
 * Result of the notification permission request. Downloads run either way; without the
 * permission their notification is not shown.
 */
public class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final TabActivity activity;

    public PermissionResultCallback(TabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        Log.d("Permission", "Notification permission granted: " + granted);
    }
}
