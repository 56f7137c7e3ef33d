package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens the system page of a package.
 */
public final class ArrayHasher {

    /**
     * Opens the system page of a package, where it can be stopped, cleared or uninstalled.
     */
    public static void showInfo(Activity activity, String packageName, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("3c.processes", "Cannot open settings of " + packageName, e);
        }
    }
}
