package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import ccc71.prefs.AppPrefs;
import ccc71.prefs.PrefsKeys;
import ccc71.tm.Apps;

import lib3c.service.auto_kill.lib3c_auto_kill_activity;
import lib3c.service.auto_kill.lib3c_auto_kill_service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The notification-bar shortcut: started at boot, it shows the chosen shortcut, and a tap runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutNotificationTest {
    @Test
    public void killAllShortcutInTheBarKillsTheApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Process running = Apps.start("com.example.running");
        try {
            AppPrefs.getPrefs().edit().putInt(app.getString(PrefsKeys.PREFSKEY_NOTIFICATION_SHORTCUT), 31).commit();

            new lib3c_shortcut_receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            ServiceController<lib3c_shortcut_service> service = Robolectric.buildService(lib3c_shortcut_service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            Apps.waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
            Notification shown = shadowOf(service.get()).getLastForegroundNotification();
            assertEquals(app.getString(ccc71.tm.R.string.text_kill_all), shown.extras.getString(Notification.EXTRA_TITLE));

            // the tap starts the auto-kill activity, which hands its action to the service
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(lib3c_auto_kill_activity.class.getName(), tap.getComponent().getClassName());
            Robolectric.buildService(lib3c_auto_kill_service.class, new Intent(tap).setClass(app, lib3c_auto_kill_service.class)).create().startCommand(0, 1);
            Apps.waitFor(() -> !running.isAlive());
        } finally {
            running.destroyForcibly();
        }
    }
}
