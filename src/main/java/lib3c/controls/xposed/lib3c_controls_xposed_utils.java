/*
 * Static helpers over AppPrefs for the lock picture flag, the lock PIN, the warning delay and the
 * "prefs.xposed.hide" flag. The hide getters also take into account Xposed state, root state and
 * whether logcat can be read. setSyncAutomatically maps a package's content provider authorities
 * to sync adapters and toggles automatic sync for the matching accounts.
 */
package lib3c.controls.xposed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.util.Log;

import app.core.PrefsEditor;

import ccc71.prefs.AppPrefs;
import ccc71.util.FormatUtils;

import lib3c.lib3c_root;

public class lib3c_controls_xposed_utils {
    public static boolean getLockPicture(Context context) {
        // Defaults to false when the preference is unset.
        return AppPrefs.getPrefs().getBoolean(context.getString(ccc71.tm.R.string.PREFSKEY_LOCK_PICTURE), false);
    }

    public static String getLockUIPin() {
        // Returns null when no PIN is stored under "lockPin".
        return AppPrefs.getPrefs().getStringRefresh("lockPin", null, false);
    }

    public static int getWarningDelay(Context context) {
        // Defaults to 5 when the preference is unset.
        return AppPrefs.getPrefs().getInt(context.getString(ccc71.tm.R.string.PREFSKEY_LIMIT_WARNING), 5);
    }

    /**
     * Returns false whenever Xposed reports a nonzero state, whatever the stored preference says.
     * Otherwise the stored flag decides, and it defaults to hidden on unrooted devices.
     */
    public static boolean getXposedHidden() {
        if (lib3c_xposed_helper.isXposedEnabled() != 0) {
            // Never hidden while Xposed is enabled
            return false;
        }

        // Hidden by default when not rooted
        boolean hide = !lib3c_root.rooted;

        // Check preferences
        return AppPrefs.getPrefs().getBoolean("prefs.xposed.hide", hide);
    }

    /**
     * Same rules as getXposedHidden, plus the result is false whenever logcat is readable. Because
     * of &&, logcatOK is only asked when the stored flag is true.
     */
    public static boolean getXposedHiddenAndNoLog(Context context) {
        if (lib3c_xposed_helper.isXposedEnabled() != 0) {
            // Never hidden while Xposed is enabled
            return false;
        }

        // Hidden by default when not rooted
        boolean hide = !lib3c_root.rooted;

        hide &= lib3c_xposed_helper.isXposedEnabled() == 0;

        lib3c_logcat_service service = new lib3c_logcat_service();

        // Check preferences
        return AppPrefs.getPrefs().getBoolean("prefs.xposed.hide", hide) && !service.logcatOK(context);
    }

    public static void setLockUIPin(String value) {
        // The PIN is written through a PrefsEditor and committed with AppPrefs.applyEdits.
        PrefsEditor editor = new PrefsEditor(AppPrefs.getPrefs());
        editor.putString("lockPin", value);
        AppPrefs.applyEdits(editor);
    }

    @SuppressLint("MissingPermission")
    public static void setSyncAutomatically(Context context, AccountManager accountManager, String packageName, boolean value) {
        Log.v("3c.xposed", "Trying to disable (" + value + ") sync for package " + packageName);
        Account[] accounts;
        try {
            accounts = accountManager.getAccountsByType(null);
        } catch (SecurityException ignored) {
            return;
        }
        SyncAdapterType[] authorities = ContentResolver.getSyncAdapterTypes();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            if (packageInfo.providers != null) {
                for (ProviderInfo providerInfo : packageInfo.providers) {
                    if (providerInfo != null && providerInfo.authority != null) {
                        for (String authority : FormatUtils.split(providerInfo.authority, ';')) {
                            for (SyncAdapterType provider : authorities) {
                                if (authority.equals(provider.authority)) {
                                    for (Account account : accounts) {
                                        if (account.type.equals(provider.accountType)) {
                                            Log.v("3c.xposed", (value ? "Enabling" : "Disabling") + " sync " + providerInfo.authority + " / " + account.name);
                                            // When disabling, any pending sync is cancelled before
                                            // automatic sync is turned off.
                                            if (!value) {
                                                ContentResolver.cancelSync(account, authority);
                                            }
                                            ContentResolver.setSyncAutomatically(account, authority, value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Log.v("3c.xposed", "Package " + packageName + " has no sync provider");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("3c.xposed", "Failed to find package", e);
        }
    }

    /**
     * Stores the flag that getXposedHidden and getXposedHiddenAndNoLog read back.
     */
    public static void setXposedHidden(boolean hidden) {
        new PrefsEditor(AppPrefs.getPrefs()).putBoolean("prefs.xposed.hide", hidden).apply();
    }
}
