/*
 * Keeps a notification service running only while NotificationState reports that it is needed.
 * updateComponentState enables or disables the notification receiver to match, then starts the
 * service. onStartCommand initialises the core and preferences, calls ServiceHelper.update, and
 * either stays sticky or stops itself. onDestroy schedules a restart if the service is still
 * needed.
 */
package lib3c.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.AppUtils2;
import app.support.NotificationState;
import app.support.ServiceHelper;

import ccc71.prefs.AppPrefs;

import lib3c.lib3c_core;

public class lib3c_notification_service extends Service {
    public static final int FLAG_NONE = 0;

    /**
     * The receiver is switched with DONT_KILL_APP, so the app keeps running; the service is
     * started either way and stops itself when it is not needed.
     */
    public static void updateComponentState(ContextWrapper context) {
        if (NotificationState.isNeeded(context)) {
            new lib3c_notification_receiver();
            ComponentName componentName = new ComponentName(context, lib3c_notification_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            new lib3c_notification_receiver();
            ComponentName componentName = new ComponentName(context, lib3c_notification_receiver.class);
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        AppUtils2.startService(context, new Intent(context, lib3c_notification_service.class), false);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (NotificationState.isNeeded(this)) {
            Log.i("3c.notifications", "Notification service destroyed but needed, trying to restart service!");
            AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            Intent myIntent = new Intent(this, lib3c_notification_service.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 1, myIntent, PendingIntent.FLAG_IMMUTABLE);
            // Schedules the restart one second after destruction on the elapsed-time clock, using
            // a wakeup alarm that fires even if the device is asleep.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pendingIntent);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_core.init(this);
        AppPrefs.initPrefs(this);
        ServiceHelper.update(this);

        // START_STICKY asks the system to recreate the service if it is killed while still needed.
        if (NotificationState.isNeeded(this))
            return START_STICKY;

        stopSelf();
        return START_NOT_STICKY;
    }


    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not offered, so the service can only be started.
        return null;
    }
}
