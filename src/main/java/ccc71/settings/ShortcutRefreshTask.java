/*
 * Writes -1 as the notification shortcut and calls toggleShortcut in the background, then calls
 * toggleShortcut once more when the task completes.
 */
package ccc71.settings;

import android.app.Activity;
import ccc71.prefs.AppPrefs;
import app.core.BackgroundTask;

import lib3c.ui.settings.fragments.lib3c_base_notification_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;

public class ShortcutRefreshTask extends BackgroundTask<Void, Void, Void> {
    public final Activity activity;

    public ShortcutRefreshTask(lib3c_base_notification_fragment remoteNotificationFragment, Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... data) {
        AppPrefs.setNotificationShortcut(this.activity, -1);
        lib3c_shortcut_service.toggleShortcut(this.activity);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // This second toggle runs only after doInBackground has returned, so it always follows the
        // -1 write and the first toggle.
        lib3c_shortcut_service.toggleShortcut(this.activity);
    }
}
