package app.core;

import ccc71.prefs.AppPrefs;

/**
 * Lists stored in the preferences.
 */
public class Preconditions {
    /**
     * The tab tags stored under key, '|'-separated; none when nothing is stored.
     */
    public static String[] getTabs(String key) {
        String value = AppPrefs.getPrefString(key, "");
        if (value == null || value.length() == 0) return new String[0];
        return value.split("\\|");
    }
}
