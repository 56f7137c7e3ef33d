package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.SystemClock;
import android.util.Log;

import lib3c.lib3c_root;
import lib3c.service.auto_kill.lib3c_force_stop_service;

/**
 * Ends one process. A force stop targets the package ("com.app:remote" stops "com.app") through
 * root or shell, else through the accessibility force-stop service; this app is never
 * force-stopped. Otherwise the pid is killed with root or shell, and without either the package's
 * background processes are ended.
 */
public final class ArrayHasher {

    public static boolean killTask(Context context, ProcessInfo info, boolean force) {
        if (info == null || (info.name == null && info.pid == 0)) {
            Log.w("3c.processes", "Couldn't kill unknown process");
            return false;
        }
        String name = info.packageName != null ? info.packageName : info.name;
        int sep = name.indexOf(':');
        if (sep != -1) name = name.substring(0, sep);

        if (force && !name.startsWith(context.getPackageName())) {
            if (lib3c_root.hasRoot || lib3c_root.hasShell) {
                lib3c_root.forceStop(name);
                return true;
            }
            if (lib3c_force_stop_service.isAccessibilityServiceEnabled(context)) {
                Intent intent = new Intent(context, lib3c_force_stop_service.class);
                intent.putExtra("package_name", name);
                context.startService(intent);
                // wait for the accessibility service to press force stop, at most 5 seconds
                for (int i = 0; i < 50 && lib3c_force_stop_service.targetPackage != null; i++)
                    SystemClock.sleep(100);
                return true;
            }
        }
        if ((lib3c_root.hasRoot || lib3c_root.hasShell) && info.pid > 0 && !info.kernel) {
            boolean killed = lib3c_root.kill(info.pid);
            Log.w("3c.processes", (killed ? "Killed" : "Failed to kill") + " process " + info.name + " (" + info.pid + ")");
            return killed;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        am.killBackgroundProcesses(name);
        Log.w("3c.processes", "Ended background processes of " + name);
        return true;
    }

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
