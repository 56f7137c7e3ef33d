/*
 * Drops the cached theme, color, font and language values, the widget and shortcut settings and
 * the hue icon cache on the background side of the task. Afterwards it recreates the tracked
 * activities and, 100 ms later, recomputes the activity theme and sets it on the given context,
 * the application context, an activity's base context and the library's app context.
 * SettingsActivity.resetTheme starts it whenever a theme preference changes.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.core.BackgroundTask;
import ccc71.text.StringUtils;
import ccc71.ui2.HueIconCache;
import app.support.ItemInfo;
import ccc71.ui2.AppUtils;
import ccc71.prefs.AppPrefs;

import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;

public final class ThemeResetTask extends BackgroundTask<Void, Void, Void> {
    public final Context context;

    public ThemeResetTask(Context c) {
        context = c;
    }

    @Override
    public Void doInBackground(Void... params) {
        //clear cached settings
        AppPrefs.fontSize = null;
        AppPrefs.lightTheme = null;
        AppPrefs.iconThemeSet1 = null;
        AppPrefs.iconThemeSet2 = null;
        AppPrefs.defaultColor = null;
        AppPrefs.usageColor = null;
        AppPrefs.userColor = null;
        AppPrefs.systemColor = null;
        AppPrefs.kernelColor = null;
        AppPrefs.language = null;
        //also reset widgets and shortcuts
        AppUtils.resetSettings();
        // Shortcuts become an empty array rather than null.
        AppUtils.shortcuts = new ItemInfo[0];

        HueIconCache.clearHueCache(context);

        return null;
    }

    @Override
    public void onPostExecute(Void param) {

        lib3c_activity_control.recreateActivities();

        //set activity theme
        new Handler().postDelayed(() -> {
            Log.w("app.ui", StringUtils.newBuilder("New theme light: ").append(AppPrefs.isLightTheme()).toString());
            int style = AppUtils.getActivityTheme();
            context.setTheme(style);
            //Also set on application
            context.getApplicationContext().setTheme(style);
            //And base activity
            if (context instanceof Activity) {
                ((Activity) context).getBaseContext().setTheme(style);
            }
            //And on library
            lib3c_root.getAppContext().setTheme(style);
        }, 100);
    }
}
