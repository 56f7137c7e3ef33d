package app.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

/**
 * Tap on a usage bar of the process monitor opens the matching system screen: 0 and 1 (CPU) the
 * device info, 2 (memory) the running apps, 3 and 4 (storage) the storage settings.
 */
public final class UsageClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int mode;

    public UsageClickListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        String action;
        switch (mode) {
            case 2:
                action = Settings.ACTION_APPLICATION_SETTINGS;
                break;
            case 3:
            case 4:
                action = Settings.ACTION_INTERNAL_STORAGE_SETTINGS;
                break;
            default:
                action = Settings.ACTION_DEVICE_INFO_SETTINGS;
                break;
        }
        try {
            activity.startActivity(new Intent(action));
        } catch (Exception e) {
            Log.w("3c.app.tm", "Cannot open settings " + action + ": " + e.getMessage());
        }
    }
}
