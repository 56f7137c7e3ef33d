/*
 * Recomputes the single alarm that drives scheduled tasks. On a background thread it reads the
 * schedule table twice: first to collect every active entry sharing the earliest next-run time,
 * then to pick the earliest active entry. It then closes the table, cancels the boot
 * implementation and disables the boot receiver. Finally it either cancels the alarm or sets an
 * RTC wakeup alarm whose broadcast carries the collected entries as strings.
 */
package lib3c.service.tasker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.support.PriorityThread;
import app.support.ScheduleEntry;
import app.support.ScheduleTable;

import java.util.ArrayList;
import java.util.Date;

import lib3c.service.boot.lib3c_boot_receiver;
import lib3c.service.boot.lib3c_boot_service;

public final class ScheduleRunnable extends PriorityThread {
    private final Context context;

    public ScheduleRunnable(Context context) {
        super(Process.THREAD_PRIORITY_BACKGROUND);

        this.context = context;
        start();
    }

    @Override
    public final void runThread() {
        Context context = this.context.getApplicationContext();
        int requestCode = lib3c_task_receiver.requestCode;

        context = context.getApplicationContext();
        // Get the relevant schedules and register the needed alarms
        ScheduleTable schedules = new ScheduleTable(context);
        ArrayList<ScheduleEntry> rel_schedules = new ArrayList<>();

        // Collect all schedules that are due at the earliest date
        Date round_robin_mini = new Date();
        ArrayList<ScheduleEntry> tmp = schedules.loadSchedules();
        for (ScheduleEntry se : tmp) {
            // An entry counts as active when it is enabled and its state is neither 1 nor 5; the
            // second pass repeats this test.
            boolean disabled = (se.state == 1) || !se.enabled;
            if (!disabled && se.state != 5) {
                // The first active entry always seeds the list. A later entry joins it when its
                // next run equals the current minimum, and clears and replaces it when earlier.
                // For example, next runs 10:00, 09:00, 09:00 leave the two 09:00 entries. A first
                // entry with no next run sets the minimum to null, and the next dated entry
                // replaces it.
                if ((rel_schedules.size() == 0) || (se.getNextRun() != null && (round_robin_mini == null || se.getNextRun().before(round_robin_mini))) || (se.getNextRun() != null && se.getNextRun().equals(round_robin_mini))) {
                    if (se.getNextRun() != null && (round_robin_mini == null || se.getNextRun().before(round_robin_mini)))
                        rel_schedules.clear();
                    round_robin_mini = se.getNextRun();
                    rel_schedules.add(se);
                }
            }
        }
        // Create string array out of the relevant ScheduleEntry objects
        String[] relevant_schedules = new String[rel_schedules.size()];
        // Entries are turned into strings so they fit a String array extra; the log below rebuilds
        // one with the ScheduleEntry string constructor.
        for (int i = 0; i < rel_schedules.size(); i++) {
            ScheduleEntry se = rel_schedules.get(i);
            relevant_schedules[i] = se.toString();
        }
        tmp = schedules.loadSchedules();

        Date round_robin = new Date();
        ScheduleEntry next_schedule = null;
        // Find the enabled schedule with the earliest date
        for (ScheduleEntry se : tmp) {
            boolean disabled = (se.state == 1) || !se.enabled;
            if (disabled || (se.state == 5)) continue;

            // The first active entry is taken even if its next run is null. Any later entry with a
            // next run then replaces it, because round_robin is null.
            if (null == next_schedule) {
                round_robin = se.getNextRun();
                next_schedule = se;
            }
            else if ((se.getNextRun() != null) && (round_robin == null || se.getNextRun().before(round_robin))) {
                round_robin = se.getNextRun();
                next_schedule = se;
            }
        }

        schedules.close();

        // Boot handling is cancelled and the boot receiver disabled on every run, whichever alarm
        // branch follows.
        lib3c_boot_service.createBootImpl().onCancel();
        lib3c_boot_receiver.disableReceiver(context);

        // With nothing scheduled, a pending intent for the same component and request code 1
        // matches the one used when setting the alarm, because extras take no part in the match;
        // cancel therefore drops the pending alarm.
        if (next_schedule == null || next_schedule.getNextRun() == null) {
            PendingIntent toRun = PendingIntent.getBroadcast(
                    context,
                    1,
                    new Intent(context, lib3c_task_receiver.class),
                    PendingIntent.FLAG_IMMUTABLE
            );
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null)
                mgr.cancel(toRun);
            Log.w("3c.tasker", "UNregistered lib3c_task_receiver");
        }
        else {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request
            // code 1, so the receiver gets this run's schedule list.
            Intent task = new Intent(context, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", relevant_schedules).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent toRun = PendingIntent.getBroadcast(
                    context,
                    1,
                    task,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                // On newer Android, set is not exact, so the broadcast may arrive somewhat after
                // the next-run time.
                mgr.set(AlarmManager.RTC_WAKEUP, next_schedule.getNextRun().getTime(), toRun);
                // The earliest entry and the collected list come from separate passes, so the log
                // reports both. An empty list is logged at error level.
                if (relevant_schedules.length > 0) {
                    Log.w("3c.tasker", "Registered lib3c_task_receiver @ " + next_schedule.getNextRunText() + " for " + relevant_schedules.length + " individual tasks: " + next_schedule.getDescription(context) + " first: " + new ScheduleEntry(relevant_schedules[0]).getDescription(context));
                } else {
                    Log.e("3c.tasker", "Registered lib3c_task_receiver @ " + next_schedule.getNextRunText() + " for no tasks!!!");
                }
            }
        }
    }
}
