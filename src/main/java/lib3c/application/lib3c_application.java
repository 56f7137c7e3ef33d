/*
 * Sets up app-wide state when the process starts, follows locale and night-mode changes, and sends
 * a signing-info report at most once a day. attachBaseContext hands the application to
 * ContextHelper. onCreate then initialises lib3c_root, installs the settings, shortcut and
 * activity providers on AppUtils, and starts a TaskRunner. A configuration change either reloads
 * icons and recreates activities when the locale changes, or switches the theme to match system
 * night mode. completeInit is the later start-up hook that calls sendForkReport.
 */
package lib3c.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import app.core.AppContext;
import app.core.AppUtils2;
import app.core.ContextHelper;
import app.core.IconRegistry;
import app.core.IndexedRunnable;
import app.core.Prefs;
import app.core.SigningInfo;
import app.core.TaskRunner;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.lib3c_activities;
import lib3c.ui.lib3c_app_settings;
import lib3c.ui.lib3c_shortcuts;
import lib3c.ui.settings.lib3c_ui_settings;

import org.json.JSONObject;

public class lib3c_application extends android.app.Application
{
    /**
     * Starts null, so the first non-null locale reported always counts as a change and takes the
     * reload path.
     */
    public String lastLocale;
    public Context localeContext;
    public Object appConfig;

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        ContextHelper.attach(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        String currentLocale = Prefs.getLocale(this, newConfig);
        // A null locale never triggers a reload and falls through to the night-mode check instead.
        if ((currentLocale != null) && !currentLocale.equals(lastLocale)) {
            // Load new locale
            lastLocale = Prefs.getLocale(this, newConfig);

            try {
                IconRegistry.reset(this);

                // Activities are recreated so they load resources for the new locale; any failure
                // here is logged and not rethrown.
                lib3c_activity_control.recreateActivities();
            } catch (Exception e) {
                Log.e("3c.app", "Failed to change language", e);
            }
        } else if (((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) != AppPrefs.isLightTheme() && AppUtils2.isSdkAtLeast(Build.VERSION_CODES.Q)) {
            // Follows the system night mode only on Q and later, and only while the light-theme
            // preference was never set.
            if (!AppPrefs.getPrefs().contains(lib3c_root.getContext().getString(R.string.PREFSKEY_LIGHT_THEME))) {
                // Light / dark theme changed
                Prefs.setLightTheme(this, (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO);
                // Applies the theme that was just stored to the UI.
                lib3c_ui_settings.updateTheme(this);
            }
        }
    }

    @Override
    public void onCreate()
    {
        // Runs before super.onCreate; onConfigurationChanged later reads the theme preference key
        // through lib3c_root's context.
        lib3c_root.init(this);

        super.onCreate();

        lib3c_activity_control.instance = new lib3c_activity_control();
        // The app's providers: settings headers and support files, shortcuts, main activities
        AppUtils.helper = new lib3c_app_settings();
        AppUtils.shortcutProvider = new lib3c_shortcuts();
        AppUtils.config = new lib3c_activities();

        // The runner is built with the application and no reference to it is kept here.
        new TaskRunner(this);
    }

    /**
     * Runs from the start-up job once locale, crash handler and theme are in place.
     */
    public void completeInit() {
        sendForkReport();
    }

    @SuppressWarnings("unused")
    public void sendForkReport() {
        AppContext.isExcluded(this);
        try {
            // Skipped when AppContext excludes this app or when the build is debuggable.
            if (!AppContext.isExcluded(this) && ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)) {
                JSONObject info = SigningInfo.read(this);
                if (info != null) {
                    // Example: cert "ab" and vc 42 give "ab:42"; missing keys give ":0".
                    String id = info.optString("cert", "") + ":" + info.optLong("vc", 0L);
                    SharedPreferences sp = getSharedPreferences("fork_report", Context.MODE_PRIVATE);
                    long at = System.currentTimeMillis();
                    String lastId = sp.getString("id", null);
                    long lastAt = sp.getLong("at", 0L);
                    // Report at most once a day unless the signature or version changed
                    if (!id.equals(lastId) || (lastAt > at) || ((at - lastAt) >= DateUtils.DAY_IN_MILLIS)) {
                        // Stored before the thread starts, so a send that fails still waits
                        // another day unless the id changes.
                        sp.edit().putString("id", id).putLong("at", at).apply();
                        Thread thread = new Thread(new IndexedRunnable(27, info));
                        // A daemon thread at minimum priority keeps the send as background work
                        // that does not hold up exit.
                        thread.setDaemon(true);
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
