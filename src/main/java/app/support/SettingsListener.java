package app.support;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import lib3c.notifications.activities.lib3c_notification_packs;

/**
 * Opens the preferences of the icon pack whose row index is the clicked view's tag: the pmw
 * preference activity, else the bmw one.
 */
public final class SettingsListener implements View.OnClickListener {
    public final lib3c_notification_packs activity;
    public final int flags;

    public SettingsListener(lib3c_notification_packs activity, int flags) {
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public final void onClick(View v) {
        String packageName = activity.packInfos.get((Integer) v.getTag()).packageName;
        ComponentName component = new ComponentName(packageName, "ccc71.pmw.icons.pmw_preferences");
        try {
            activity.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            component = new ComponentName(packageName, "ccc71.bmw.icons.bmw_preferences");
        }
        try {
            activity.startActivity(new Intent().setComponent(component));
        } catch (Exception e) {
            Log.e("3c.notifications", "Failed to open pack settings " + component, e);
        }
    }
}
