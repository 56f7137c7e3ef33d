package ccc71.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

import ccc71.prefs.AppPrefs;

import ccc71.ui2.AppUtils;

/**
 * Helpers applied to every activity of the app.
 */
public class ActivityHelper {

    /**
     * Sets the app's activity theme for the light theme preference. It is called from
     * attachBaseContext, before the activity has the window that setTheme needs, so the theme is
     * set when the activity is created, before its views.
     */
    public static void applyTheme(final Activity activity) {
        final Application application = (Application) activity.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity created, Bundle savedInstanceState) {
                if (created == activity) activity.setTheme(AppUtils.getActivityTheme());
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                if (created != activity) return;
                // Before Android 10 there is no pre-create call; the views are made after this.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) activity.setTheme(AppUtils.getActivityTheme());
                application.unregisterActivityLifecycleCallbacks(this);
            }

            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
            public void onActivityDestroyed(Activity a) {}
        });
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
