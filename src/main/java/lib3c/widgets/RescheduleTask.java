/*
 * Runs one widget refresh cycle on a background thread and, for intervals of a minute or more,
 * arms the next cycle as a single alarm broadcast to the scheduler. The interval comes from the
 * scheduler instance: fullInterval while the screen is on, gfxInterval while it is off. It shares
 * static state with lib3c_widgets_scheduler (gfxDelay, lastScheduleTime, alarmManager) to decide
 * whether this cycle also refreshes graphics. With the screen off, every cycle refreshes graphics.
 */
package lib3c.widgets;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.support.InexactAlarmHelper;
import app.support.PriorityThread;
import ccc71.util.FileUtils;
import app.support.ExactAlarmHelper;

import ccc71.at.widgets.at_widget_data_1x1;

import lib3c.lib3c_app;
import lib3c.service.screen.lib3c_screen_receiver;

public final class RescheduleTask extends PriorityThread {
    public final lib3c_widgets_scheduler scheduler;

    public RescheduleTask(lib3c_widgets_scheduler scheduler) {
        super();
        this.scheduler = scheduler;
        start();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void runThread() {
        // schedule again if slow refresh to refresh the graphs
        if ((lib3c_screen_receiver.screenOn ? scheduler.fullInterval : scheduler.gfxInterval) >= 60000) {
            // refresh slow set of widgets, so reset the timer
            if (lib3c_screen_receiver.screenOn)
                Log.d("3c.widgets", "Rescheduling widgets (all) every " + scheduler.fullInterval / 1000 + " seconds");
            else
                Log.d("3c.widgets", "Rescheduling widgets (gfx only) every " + scheduler.gfxInterval / 1000 + " seconds");
            // Fill in the context lazily, because building the intent and looking up the alarm
            // service both need it.
            if (scheduler.appContext == null) {
                scheduler.appContext = lib3c_app.getAppContext();
            }
            PendingIntent alarmIntent = scheduler.alarmIntent;
            if (alarmIntent == null) {
                Intent refresh = new Intent(scheduler.appContext, lib3c_widgets_scheduler.class);
                refresh.putExtra("class", "lib3c_widgets_scheduler");
                refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A fresh broadcast intent targets the scheduler class, with request code 1 and
                // immutable flags.
                alarmIntent = PendingIntent.getBroadcast(scheduler.appContext, 1, refresh, PendingIntent.FLAG_IMMUTABLE);
            }
            if (lib3c_widgets_scheduler.alarmManager == null) {
                lib3c_widgets_scheduler.alarmManager = (AlarmManager) scheduler.appContext.getSystemService(Context.ALARM_SERVICE);
            }
            // If the alarm service could not be obtained, no alarm is set, but the widget update
            // below still runs.
            if (lib3c_widgets_scheduler.alarmManager != null) {
                // From API 31, exact alarms need the app to be allowed to use them, so it falls
                // back to an inexact alarm when canScheduleExactAlarms() is false.
                if (FileUtils.isSdkAtLeast(31)) {
                    if (lib3c_widgets_scheduler.alarmManager.canScheduleExactAlarms()) {
                        ExactAlarmHelper.setAlarm(lib3c_widgets_scheduler.alarmManager, SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.fullInterval : scheduler.gfxInterval), alarmIntent);
                    } else {
                        InexactAlarmHelper.setAlarm(lib3c_widgets_scheduler.alarmManager, SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.fullInterval : scheduler.gfxInterval), alarmIntent);
                    }
                } else if (FileUtils.isSdkAtLeast(23)) {
                    ExactAlarmHelper.setAlarm(lib3c_widgets_scheduler.alarmManager, SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.fullInterval : scheduler.gfxInterval), alarmIntent);
                } else {
                    // Below API 23 it calls setExact directly, and ELAPSED_REALTIME_WAKEUP matches
                    // the elapsedRealtime() base used for the trigger time.
                    lib3c_widgets_scheduler.alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.fullInterval : scheduler.gfxInterval), alarmIntent);
                }
            }
        }

        if (lib3c_screen_receiver.screenOn) {
            Log.d("3c.widgets", "updateWidgets gfx " + lib3c_widgets_scheduler.gfxDelay + " / " + scheduler.fullInterval + " / " + scheduler.gfxInterval + " milli-seconds / " + lib3c_widgets_scheduler.lastScheduleTime);
            // gfxDelay counts down by fullInterval each screen-on cycle. With gfxInterval 60000
            // and fullInterval 20000 it goes 40000, 20000, 0, so the third cycle refreshes
            // graphics and resets the count to 60000.
            lib3c_widgets_scheduler.gfxDelay = lib3c_widgets_scheduler.gfxDelay - scheduler.fullInterval;
            // It also forces a graphics refresh when more than gfxInterval ms have passed since
            // the last one; a lastScheduleTime of 0 means none was recorded, so that check is
            // skipped.
            if (lib3c_widgets_scheduler.gfxDelay <= 0 || (lib3c_widgets_scheduler.lastScheduleTime != 0 && lib3c_widgets_scheduler.lastScheduleTime + scheduler.gfxInterval < SystemClock.elapsedRealtime())) {
                lib3c_widgets_scheduler.lastScheduleTime = SystemClock.elapsedRealtime();
                Log.d("3c.widgets", "updateWidgets gfx last schedule " + lib3c_widgets_scheduler.lastScheduleTime);
                lib3c_widgets_scheduler.gfxDelay = scheduler.gfxInterval;
                // reading the static field makes sure the data widget class is initialized
                int initMarker = at_widget_data_1x1.initMarker;
                lib3c_widget_base.updateWidgets2(
                        scheduler.appContext,
                        null,
                        true,
                        false,
                        null);
            } else {
                // No graphics are due yet, so the third argument is false.
                int initMarker = at_widget_data_1x1.initMarker;
                lib3c_widget_base.updateWidgets2(
                        scheduler.appContext,
                        null,
                        false,
                        false,
                        null);
            }
        } else {
            // With the screen off every cycle refreshes graphics, and resetting both values makes
            // the next screen-on countdown start from a full gfxInterval.
            lib3c_widgets_scheduler.lastScheduleTime = SystemClock.elapsedRealtime();
            lib3c_widgets_scheduler.gfxDelay = scheduler.gfxInterval;
            Log.d("3c.widgets", "updateWidgets gfx last schedule " + lib3c_widgets_scheduler.lastScheduleTime);
            int initMarker = at_widget_data_1x1.initMarker;
            lib3c_widget_base.updateWidgets2(
                    scheduler.appContext,
                    null,
                    true,
                    false,
                    null);
        }
    }
}
