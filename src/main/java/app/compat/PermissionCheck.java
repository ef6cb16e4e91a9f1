package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission state of this app: 0 (PackageManager.PERMISSION_GRANTED) when granted. */
public final class PermissionCheck {
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
