/*
 * Reads and writes a few task-manager preferences through AppPrefs, resolving most keys from
 * string resources via the given Context. The two kill-method checks treat API 24 and newer as
 * enabled and consult the stored flag only on older releases, where it defaults to false.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import ccc71.tm.R;

import lib3c.lib3c;

public final class AutoKillSettings {

    public static boolean isAutoKillScreenOff(Context context) {
        String key = context.getString(R.string.PREFSKEY_AUTOKILL_SCREENOFF);
        boolean enabled = AppPrefs.getPrefs().getBoolean(key, false);
        // Logs the flag together with root state and SDK level; the result is just the stored
        // value, default false.
        Log.w("3c.ui", "Auto-kill screen-off :" + enabled + " root: " + lib3c.isRooted() + ", SDK: " + Build.VERSION.SDK_INT);
        return enabled;
    }

    public static void setSortBy(int pos) {
        int i = 0;
        // Positions above 8 fall back to 0, so 5 is stored as "5" but 12 as "0"; negative
        // positions pass through unchanged.
        if (pos <= 8) {
            i = pos;
        }
        PrefsEditor edit = AppPrefs.edit();
        edit.putValue("sortBy", String.valueOf(i));
        AppPrefs.apply(edit);
    }

    public static boolean isAutoKillMethodEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            String key = context.getString(R.string.PREFSKEY_AUTOKILL_METHOD);
            if (!AppPrefs.getPrefs().getBoolean(key, false)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isKillMethodEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            String key = context.getString(R.string.PREFSKEY_KILL_METHOD);
            if (!AppPrefs.getPrefs().getBoolean(key, false)) {
                return false;
            }
        }
        return true;
    }
}
