package lib3c.service.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.core.CommandArgs;
import app.core.ComponentDatabase;
import app.core.TaskSchedule;

import ccc71.tm.Apps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tasker's alarm brings its schedules to lib3c_task_receiver: with root, a schedule that
 * asks for it is recorded as run, and the alarm is set again for the next run.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskReceiverTest {
    @Test
    public void scheduleIsRecordedAndTheNextRunIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] fields = new String[41];
        Arrays.fill(fields, "0");
        fields[2] = "3";      // 03:30
        fields[3] = "30";
        fields[4] = "1";      // enabled
        fields[15] = "1";     // a task to run
        fields[32] = "1";     // recorded when run with root
        String schedule = String.join("_", fields);

        new lib3c_task_receiver().onReceive(app, new Intent(app, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", new String[] {schedule}));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Apps.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ComponentDatabase db = new ComponentDatabase(app, new CommandArgs(8));
        ArrayList<TaskSchedule> stored = db.getSchedules();
        db.close();
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).getNextRun().getTime(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
