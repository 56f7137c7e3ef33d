package lib3c.ui.settings;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import ccc71.util.FileUtils;
import ccc71.prefs.AppPrefs;

import lib3c.lib3c_root;

/**
 * BroadcastReceiver for the lib3c shortcut notification
 */

public class lib3c_shortcut_receiver extends BroadcastReceiver {
    /**
     * Disable shortcut notification component to prevent service from starting in the background
     *
     * @param ctx the application context
     */
    public void disableShortcut(Context ctx) {
        ComponentName receiver = new ComponentName(ctx, lib3c_shortcut_receiver.class);
        PackageManager pm = ctx.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes. The
        // state persists across reboots until it is changed again.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Enable shortcut notification component to allow service from starting in the background
     *
     * @param ctx the application context
     */
    public void enableShortcut(Context ctx) {
        ComponentName receiver = new ComponentName(ctx, lib3c_shortcut_receiver.class);
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The app context is set first because this receiver can run at boot before any other part
        // of the app has started.
        lib3c_root.setAppContext(ctx);

        String action = intent.getAction();
        if ("android.intent.action.BOOT_COMPLETED".equals(action) ||
                "android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            // -1 means no shortcut is selected. The receiver then disables itself so later boots
            // and updates do not wake the app.
            if (AppPrefs.getNotificationShortcut(ctx) != -1) {
                FileUtils.startServiceSafely(ctx, new Intent(ctx, lib3c_shortcut_service.class));
            }
            else
                disableShortcut(ctx);
        }
    }
}
