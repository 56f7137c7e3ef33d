package app.support;

import android.content.Context;

import java.util.ArrayList;

import ccc71.settings2.SettingsStore;
import ccc71.tm.R;
import ccc71.util.FormatUtils;

/**
 * The notification settings: the active icon packs, stored as "package|shortcut" entries joined
 * by ';', and the refresh rates in seconds. Notifications are needed while a pack is active.
 */
public final class NotificationState {
    public static boolean isNeeded(Context context) {
        return load(context).size() != 0;
    }

    public static ArrayList<ActivePack> load(Context context) {
        ArrayList<ActivePack> packs = new ArrayList<>();
        String value = new SettingsStore(context).getString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), "");
        for (String entry : FormatUtils.split(value, ';')) {
            int sep = entry.indexOf('|');
            ActivePack pack = new ActivePack();
            pack.packageName = sep == -1 ? entry : entry.substring(0, sep);
            if (sep != -1) {
                try {
                    pack.shortcutId = Integer.parseInt(entry.substring(sep + 1));
                } catch (NumberFormatException ignored) {
                    // no shortcut
                }
            }
            packs.add(pack);
        }
        return packs;
    }

    public static void save(Context context, ArrayList<ActivePack> packs) {
        StringBuilder value = new StringBuilder();
        for (ActivePack pack : packs) {
            if (value.length() != 0) value.append(';');
            value.append(pack.packageName).append('|').append(pack.shortcutId);
        }
        new SettingsStore(context).edit().putString(context.getString(R.string.PREFSKEY_NOTIF_PACKAGE), value.toString()).apply();
    }

    public static int getRefreshRate(Context context) {
        return getInt(context, R.string.PREFSKEY_NOTIFICATION_REFRESH_RATE, 10);
    }

    /**
     * The refresh rate while the screen is off; 0 or less means no refresh then.
     */
    public static int getStandbyRate(Context context) {
        return getInt(context, R.string.PREFSKEY_NOTIFICATION_STANDBY_RATE, 0);
    }

    private static int getInt(Context context, int key, int defValue) {
        try {
            return Integer.parseInt(new SettingsStore(context).getString(context.getString(key), String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
