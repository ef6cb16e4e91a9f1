package app.dialogs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * "Next" button of the "Storage Permission" dialog: asks for read access to storage.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public PermissionRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
}
