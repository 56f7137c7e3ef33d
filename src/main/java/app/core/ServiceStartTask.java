/*
 * Background thread that starts as soon as it is constructed and runs one start-up job chosen by a
 * task code. Code 0 sets up root support and starts the auto-kill and logcat services if each is
 * needed. Code 1 confirms boot handling. Code 2 reads task schedules from the database, picks the
 * earliest pending ones, disables the boot receiver and then either sets a wake-up alarm for the
 * task receiver or cancels it. Every other code starts the widget scheduler.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import app.support.AdsHelper;

import ccc71.billing.BillingManager;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.task_manager.auto_kill_service;
import lib3c.controls.xposed.lib3c_logcat_service;
import lib3c.lib3c_root;
import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.service.tasker.lib3c_task_receiver;
import lib3c.widgets.lib3c_widgets_scheduler;

public final class ServiceStartTask extends BackgroundThread {
    public final int task;
    public final Context context;

    public ServiceStartTask(Context ctx) {
        super(10, null, false);
        task = 0;
        context = ctx;
        // start() comes after the field assignments so that runThread sees task and context
        // already set.
        start();
    }

    public ServiceStartTask(Context ctx, int task) {
        super(MIN_PRIORITY, null, false);
        this.task = task;
        this.context = ctx;
        start();
    }

    @Override
    public final void runThread() {
        switch (task) {
            case 0:
                lib3c_root.initialize(this.context);
                new auto_kill_service();
                // Each service is started only when its own check asks for it.
                if (auto_kill_service.isEnabled(this.context)) {
                    AppUtils2.startService(this.context, new Intent(this.context, auto_kill_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), false);
                }
                if (new lib3c_logcat_service().service_needed(this.context)) {
                    AppUtils2.startService(this.context, new Intent(this.context, lib3c_logcat_service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), false);
                    break;
                }
                break;
            case 1:
                lib3c_boot_service.createBootImpl().onConfirm();
                break;
            case 2:
                Context myContext = this.context.getApplicationContext();
                int receiverState = lib3c_task_receiver.state;
                Context context = myContext.getApplicationContext();
                ComponentDatabase db = new ComponentDatabase(context, new CommandArgs(8));

                // search through all schedules to find the next one
                ArrayList<TaskSchedule> schedules_to_run = new ArrayList<>();
                ArrayList<TaskSchedule> schedules = db.getSchedules();

                Date next = new Date();
                // Schedules with status 1 or 5 and disabled ones are skipped. The first eligible
                // schedule is always taken, and later ones replace it when earlier. E.g. A at
                // 12:00, B at 11:00, C at 11:00, D at 13:00 leaves [B, C] with next at 11:00.
                for (int i = 0, len = schedules.size(); i < len; i++) {
                    TaskSchedule schedule = schedules.get(i);
                    if (schedule.status == 1 || !schedule.enabled) continue;
                    if (schedule.status == 5)
                        continue;
                    if (schedules_to_run.isEmpty() || (schedule.getNextRun() != null && schedule.getNextRun().before(next)) || (schedule.getNextRun() != null && schedule.getNextRun().equals(next))) {
                        // A strictly earlier run drops everything gathered so far; an equal run
                        // only adds to the list.
                        if (schedule.getNextRun() != null && schedule.getNextRun().before(next)) {
                            // clear anything before
                            schedules_to_run.clear();
                        }
                        next = schedule.getNextRun();
                        schedules_to_run.add(schedule);
                    }
                }
                // Without the multi-schedule purchase, only the first picked schedule is written
                // into the array.
                boolean run_multi = BillingManager.isPurchased(db.context, AdsHelper.getInstance().getMultiSchedules());
                String[] intents_repeat = new String[schedules_to_run.size()];
                for (int i = 0, len = schedules_to_run.size(); i < len; i++) {
                    intents_repeat[i] = schedules_to_run.get(i).toString();
                    if (!run_multi) break;
                }

                schedules = db.getSchedules();
                run_multi = BillingManager.isPurchased(db.context, AdsHelper.getInstance().getMultiSchedules());
                next = new Date();
                TaskSchedule next_schedule = null;
                // This second pass picks the single schedule the alarm is set for. With multi it
                // is the earliest run. Without it, the loop stops after the first eligible
                // schedule in list order. E.g. A at 12:00 then B at 11:00 gives B with multi and A
                // without.
                for (int i = 0, len = schedules.size(); i < len; i++) {
                    TaskSchedule schedule = schedules.get(i);
                    if (schedule.status == 1 || !schedule.enabled) continue;
                    if (schedule.status == 5) continue;
                    if ((next_schedule == null || (schedule.getNextRun() != null && schedule.getNextRun().before(next)))) {
                        next = schedule.getNextRun();
                        next_schedule = schedule;
                    }
                    if (!run_multi) break;
                }

                // The database is closed once both passes are done, before any alarm work.
                db.close();

                lib3c_boot_service.createBootImpl();

                // disable the boot receiver
                new lib3c_boot_receiver();
                ComponentName name = new ComponentName(context, lib3c_boot_receiver.class);
                // DONT_KILL_APP keeps the app process running while the receiver's state changes.
                context.getPackageManager().setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                if (next_schedule == null) {
                    // cancel alarms
                    Context appContext = context.getApplicationContext();

                    Intent intent = new Intent(appContext, lib3c_task_receiver.class);
                    // The cancel only hits the alarm if the same receiver and request code 1 are
                    // used; extras are not part of the match.
                    PendingIntent pIntent = PendingIntent.getBroadcast(appContext, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    // The alarm service may be unavailable, so the cancel is skipped when it is
                    // null.
                    if (am != null) am.cancel(pIntent);
                    Log.w("3c.tasker", "UNregistered lib3c_task_receiver");
                } else {
                    // The picked schedules travel as strings in an extra, and the foreground flag
                    // raises the broadcast's delivery priority.
                    Intent intent = new Intent(context, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", intents_repeat).addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
                    // request code 1, so the new schedule list is delivered.
                    PendingIntent pIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (am != null) {
                        // RTC_WAKEUP fires at the wall-clock time of the next run and wakes the
                        // device if it is asleep.
                        am.set(AlarmManager.RTC_WAKEUP, next_schedule.getNextRun().getTime(), pIntent);
                        if (intents_repeat.length > 0) {
                            // The first entry is rebuilt from its string form so that its
                            // description can be logged.
                            Log.w("3c.tasker", "Registered lib3c_task_receiver @ " + next_schedule.getNextRunText() + " for " + intents_repeat.length + " individual tasks: " + next_schedule.getDescription(context) + " first: " + (new TaskSchedule(intents_repeat[0]).getDescription(context)));
                        } else {
                            Log.e("3c.tasker", "Registered lib3c_task_receiver @ " + next_schedule.getNextRunText() + " for no tasks!!!");
                        }
                    }
                }
                break;
            // Codes 3, 4 and any other code all start the widget scheduler.
            case 3:
                lib3c_widgets_scheduler.startScheduler(this.context);
                break;
            case 4:
                lib3c_widgets_scheduler.startScheduler(this.context);
                break;
            default:
                lib3c_widgets_scheduler.startScheduler(this.context);
                break;
        }
    }
}
