package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import app.support.ConfirmDialog;

/**
 * Answer of a permission request. On yes it opens the system screen that grants it: mode 0 usage
 * access, mode 1 drawing over other apps.
 */
public final class PermissionCallback implements ConfirmDialog.Callback {
    public final ProcessFragment fragment;
    public final Activity activity;
    public final int mode;

    public PermissionCallback(ProcessFragment fragment, Activity activity, int mode) {
        this.fragment = fragment;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (!confirmed) return;
        try {
            Intent intent;
            if (mode == 0) {
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("3c.app.tm", "Cannot open permission settings", e);
        }
    }
}
