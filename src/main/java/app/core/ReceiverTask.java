package app.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.support.PriorityThread;
import ccc71.util.FileUtils;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_receiver;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.lib3c_widgets_service;

/**
 * Runs when a refresh arrives with no scheduler registered: it restarts the widget service if
 * refreshable widgets exist, and otherwise cancels the alarm.
 */
public final class ReceiverTask extends PriorityThread {
    public final Context context;
    public final Intent intent;

    public ReceiverTask(Context context, Intent intent) {
        super();
        this.context = context;
        this.intent = intent;
        start();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void runThread() {
        if (lib3c_widget_base.hasRefreshableWidgets(context)) {
            new lib3c_widgets_receiver();
            ComponentName componentName = new ComponentName(context, lib3c_widgets_receiver.class);
            // The receiver component is enabled before the service starts, and DONT_KILL_APP keeps
            // the running process alive.
            context.getPackageManager().setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            Intent serviceIntent = new Intent(context, lib3c_widgets_service.class);
            FileUtils.startServiceSafely(context, serviceIntent);
        } else {
            lib3c_widgets_scheduler stopInstance = new lib3c_widgets_scheduler();
            stopInstance.context = context.getApplicationContext();
            // Request code 1 with the received intent reproduces the alarm's PendingIntent, so the
            // cancel matches it.
            stopInstance.alarmIntent = PendingIntent.getBroadcast(stopInstance.context,
                    1, intent, PendingIntent.FLAG_IMMUTABLE);
            if (lib3c_widgets_scheduler.alarmManager == null) {
                lib3c_widgets_scheduler.alarmManager = (AlarmManager) stopInstance.context.getSystemService(Context.ALARM_SERVICE);
            }
            if (lib3c_widgets_scheduler.alarmManager != null) {
                lib3c_widgets_scheduler.alarmManager.cancel(stopInstance.alarmIntent);
            }
            stopInstance.alarmIntent = null;
        }
    }
}
