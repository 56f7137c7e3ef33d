/*
 * Wraps a Context's PackageManager for application and package info lookups, and decides whether
 * the current binder caller is an instant app. Both lookups pass the flags straight through.
 */
package ccc71.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import app.util.CommonUtils;

public class PackageHelper {
    public final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * NameNotFoundException from PackageManager propagates to the caller unchanged when the
     * package is not installed.
     */
    public ApplicationInfo getAppInfo(String packageName, int gp) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, gp);
    }

    /**
     * A caller in this same process is checked through CommonUtils.isInstantApp on our own
     * context.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return CommonUtils.isInstantApp(context);
        }

        // PackageManager.isInstantApp(String) exists from API 26, so the foreign caller's UID is
        // resolved to a package name only on Oreo or later.
        if (CommonUtils.isOreoOrLater()) {
            String packages[] = new String[1];
            packages[0] = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // getNameForUid returns null for a UID with no package, in which case control falls
            // through to return false.
            if (packages[0] != null) return context.getPackageManager().isInstantApp(packages[0]);
        }

        // Reached for foreign callers on releases before Oreo, and when the UID cannot be
        // resolved.
        return false;
    }

    public PackageInfo getPackageInfo2(String packageName, int gp) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, gp);
    }
}
