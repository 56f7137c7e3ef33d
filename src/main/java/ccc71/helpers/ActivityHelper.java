package ccc71.helpers;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import ccc71.prefs.AppPrefs;

import ccc71.ui2.AppUtils;

/**
 * Helpers applied to every activity of the app.
 */
public class ActivityHelper {

    /**
     * Sets the app's activity theme for the light theme preference.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(AppUtils.getActivityTheme());
    }

    /**
     * Puts the language chosen in the preferences into the activity's own resources.
     */
    public static void applyLocale(Activity activity) {
        String language = AppPrefs.getLanguage(activity);
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        if (language.length() != 0 && !language.equals(config.locale.getLanguage())) {
            config.setLocale(new Locale(language));
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * True when the app may read usage and network statistics; otherwise opens the usage access
     * settings and returns false.
     */
    public static boolean checkAccess(Activity activity) {
        if (activity == null) return false;
        if (apps.PackageUtils.hasUsageStatsPermission(activity)) return true;
        try {
            activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception ignored) {
        }
        return false;
    }
}
