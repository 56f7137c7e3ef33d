/*
 * Handles a broadcast that carries encoded schedule strings, merges them into one TaskSchedule,
 * then stores it or hands it on. The first string is parsed by the TaskSchedule constructor and
 * becomes the merge target. Each later string is split on underscores and read field by field. Its
 * flags and integers are OR-ed into the target, its text fields are joined, and a set value25
 * replaces the target's. If the merged schedule has no field set, only a warning is logged.
 * ServiceStartTask is created at the end of onReceive whether or not schedules were present.
 */
package lib3c.service.tasker;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import app.core.TaskSchedule;
import app.core.RefreshTypeUtils;
import app.core.ComponentDatabase;
import app.core.CommandArgs;
import app.core.ServiceStartTask;

import java.util.Date;

import ccc71.util.FileUtils;

import lib3c.lib3c_root;

public class lib3c_task_receiver extends BroadcastReceiver
{
    /**
     * Marks an integer field as unset when the merged schedule's fields are counted.
     */
    public static final int DEFAULT_INT = 0;
    // Request code of the alarm that brings the schedules here
    public static final int requestCode = 1;
    public static int state = 0;

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Root support is initialised here, before the root status is queried for schedules that
        // need it.
        lib3c_root.init(context);

        // A missing or empty array skips all merging and goes straight to ServiceStartTask.
        String[] tasks = intent.getStringArrayExtra("ccc71.at.schedules");
        if (tasks != null && tasks.length > 0)
        {
            // The first string is parsed by the constructor, not by the field loop below, and
            // every later string is folded into this object.
            TaskSchedule schedule1 = new TaskSchedule(tasks[0]);
            if (tasks.length > 1)
            {
                // Starts at 1 because element 0 is already the target.
                for (int tasknr = 1; tasknr < tasks.length; tasknr++)
                {
                    String task1 = tasks[tasknr];

                    // Starts at the current date and time, and only hours and minutes from the
                    // string replace those parts.
                    Date timed = new Date();

                    // Defaults are 0, false or null, so fields that are never parsed add nothing
                    // to the OR merge. The -1 in value25 means "no override".
                    boolean flag5 = false;
                    int value6 = 0;
                    boolean flag7 = false;
                    int value8 = 0;
                    int value9 = 0;
                    boolean flag10 = false;
                    boolean flag11 = false;
                    int value14 = 0;
                    boolean flag15 = false;
                    boolean flag16 = false;
                    int value21 = 0;
                    long value25 = -1L;
                    String text28 = null;
                    boolean flag32 = false;
                    boolean flag33 = false;
                    boolean flag34 = false;
                    String text36 = null;
                    boolean flag37 = false;
                    boolean flag38 = false;
                    boolean flag39 = false;
                    boolean flag40 = false;

                    if (task1 != null)
                    {
                        // Get schedule data
                        String[] values = FileUtils.split2(task1, '_');

                        // Fields are read in order, the first invalid or missing one ends the parsing
                        try
                        {
                            // With fewer than six fields, every local keeps its default. With 6 to
                            // 21 fields, reading past the end throws and the outer catch keeps
                            // what was read. For example, a 10-field string fills values 0 to 9,
                            // then values[10] throws, so flag10 and later stay false.
                            if (values.length >= 6)
                            {
                                // A bad index or number in field 0 is swallowed here, so parsing
                                // continues with field 1.
                                try
                                {
                                    int refreshRate = RefreshTypeUtils.getRefreshTypes(6)[Integer.parseInt(values[0])];
                                }
                                catch (Exception ignored)
                                {
                                }

                                // The parsed result is discarded, but a non-numeric field still
                                // throws and stops parsing at this point.
                                Integer.parseInt(values[1]);
                                timed.setHours(Integer.parseInt(values[2]));
                                timed.setMinutes(Integer.parseInt(values[3]));

                                // charAt(0) on an empty field throws
                                // StringIndexOutOfBoundsException, so an empty field ends parsing
                                // just like an invalid one.
                                values[4].charAt(0);
                                // Only the character '1' gives true, so "0", "t" or "true" all
                                // give false.
                                flag5 = values[5].charAt(0) == '1';

                                value6 = Integer.parseInt(values[6]);
                                flag7 = values[7].charAt(0) == '1';
                                value8 = Integer.parseInt(values[8]);
                                value9 = Integer.parseInt(values[9]);
                                flag10 = values[10].charAt(0) == '1';
                                flag11 = values[11].charAt(0) == '1';
                                value14 = Integer.parseInt(values[14]);
                                flag15 = values[15].charAt(0) == '1';
                                flag16 = values[16].charAt(0) == '1';
                                Long.parseLong(values[17]);
                                values[18].charAt(0);
                                values[19].charAt(0);
                                values[20].charAt(0);
                                value21 = Integer.parseInt(values[21]);

                                // The labelled block makes the trailing groups optional: each
                                // break checks that the whole next group exists. With 25 fields,
                                // indices 22 to 24 are read, then the break before value25 fires
                                // and value25 stays -1.
                                parse:
                                {
                                    if (values.length <= 22) break parse;
                                    values[22].charAt(0);
                                    if (values.length <= 24) break parse;
                                    values[23].charAt(0);
                                    values[24].charAt(0);
                                    if (values.length <= 26) break parse;
                                    value25 = Long.parseLong(values[25]);
                                    String text26 = values[26];
                                    if (values.length <= 27) break parse;
                                    values[27].charAt(0);
                                    if (values.length <= 29) break parse;
                                    // A malformed Base64 value makes decode throw
                                    // IllegalArgumentException, which ends parsing through the
                                    // outer catch. The decoded bytes become a String in the
                                    // platform default charset.
                                    text28 = values[28];
                                    // Values not starting with 'A' or 'S' are stored encoded
                                    if (text28 != null && text28.isEmpty())
                                        text28 = null;
                                    else if (text28 != null && text28.charAt(0) != 'A' && text28.charAt(0) != 'S')
                                        text28 = new String(Base64.decode(text28, Base64.DEFAULT));

                                    Integer.parseInt(values[29]);
                                    if (values.length <= 30) break parse;
                                    Integer.parseInt(values[30]);
                                    if (values.length <= 31) break parse;
                                    Long.parseLong(values[31]);
                                    if (values.length <= 34) break parse;
                                    flag32 = values[32].charAt(0) == '1';
                                    flag33 = values[33].charAt(0) == '1';
                                    flag34 = values[34].charAt(0) == '1';
                                    if (values.length <= 35) break parse;
                                    Long.parseLong(values[35]);
                                    if (values.length <= 36) break parse;
                                    text36 = values[36];
                                    // Empty becomes null so the merge below treats it as absent.
                                    if (text36 != null && text36.isEmpty()) text36 = null;
                                    if (values.length <= 38) break parse;
                                    flag37 = values[37].charAt(0) == '1';
                                    flag38 = values[38].charAt(0) == '1';
                                    if (values.length <= 39) break parse;
                                    flag39 = values[39].charAt(0) == '1';
                                    if (values.length > 40)
                                    {
                                        flag40 = values[40].charAt(0) == '1';
                                    }
                                }
                            }
                        }
                        catch (Exception ignored)
                        {
                        }
                    }

                    // Unset seconds (X.00)
                    timed.setSeconds(0);

                    // Joins with commas and skips empty parts. For example, a target holding "a"
                    // merged with "b" gives "a,b", while an empty target simply takes "b".
                    if (schedule1.text36 == null || schedule1.text36.isEmpty()) schedule1.text36 = text36;
                    else if (text36 != null && !text36.isEmpty())
                        schedule1.text36 = schedule1.text36 + "," + text36;

                    // Merge into the target schedule
                    schedule1.flag15 |= flag15;
                    schedule1.flag10 |= flag10;
                    schedule1.flag37 |= flag37;
                    schedule1.flag39 |= flag39;
                    schedule1.flag38 |= flag38;
                    schedule1.flag11 |= flag11;
                    // Integers are combined bitwise, not added or replaced. For example, 2 merged
                    // with 1 gives 3, and 3 merged with 1 stays 3.
                    schedule1.value6 |= value6;
                    schedule1.value8 |= value8;
                    schedule1.flag16 |= flag16;
                    schedule1.flag7 |= flag7;
                    schedule1.value21 |= value21;
                    schedule1.value9 |= value9;
                    schedule1.flag40 |= flag40;
                    schedule1.value14 |= value14;
                    schedule1.flag5 |= flag5;
                    schedule1.flag33 |= flag33;
                    schedule1.flag34 |= flag34;
                    schedule1.flag32 |= flag32;
                    // When several strings set value25, the last one wins.
                    if (value25 != -1L) schedule1.value25 = value25;
                    // Values are joined with "|", and a later null leaves the existing text
                    // unchanged.
                    if (schedule1.text28 != null)
                    {
                        if (text28 != null) schedule1.text28 += "|" + text28;
                    }
                    else schedule1.text28 = text28;
                }
            }
            // The merged result is logged before it is counted, so schedules that end up doing
            // nothing are still recorded in the log.
            Log.w("3c.tasker", "Running merged at_task_schedule: ".concat(schedule1.describe(context)));

            // Try to run only if at least one of the tasks is defined in the schedule.
            int nb = schedule1.flag15 ? 1 : 0;
            // The extraFlag and extraValue fields are not touched by the merge, so they come only
            // from the first string. Only whether nb is zero matters, not its size.
            nb += schedule1.extraFlag1 ? 1 : 0;
            nb += schedule1.flag16 ? 1 : 0;
            nb += schedule1.flag7 ? 1 : 0;
            nb += schedule1.value9 != DEFAULT_INT ? 1 : 0;
            nb += schedule1.flag40 ? 1 : 0;
            nb += schedule1.value14 != DEFAULT_INT ? 1 : 0;
            nb += schedule1.value6 != DEFAULT_INT ? 1 : 0;
            nb += schedule1.value8 != DEFAULT_INT ? 1 : 0;
            nb += schedule1.flag10 ? 1 : 0;
            nb += schedule1.flag37 ? 1 : 0;
            nb += schedule1.flag38 ? 1 : 0;
            nb += schedule1.flag39 ? 1 : 0;
            nb += schedule1.flag11 ? 1 : 0;
            nb += schedule1.extraFlag2 ? 1 : 0;
            nb += schedule1.extraFlag3 ? 1 : 0;
            nb += schedule1.value21 != DEFAULT_INT ? 1 : 0;
            nb += schedule1.extraFlag4 ? 1 : 0;
            nb += schedule1.extraFlag5 ? 1 : 0;
            nb += schedule1.extraFlag6 ? 1 : 0;
            // -1 is the unset marker for value25, the same as the local default above.
            nb += schedule1.value25 != -1 ? 1 : 0;
            nb += schedule1.extraValue != DEFAULT_INT ? 1 : 0;
            nb += schedule1.text28 != null ? 1 : 0;

            if (nb != 0)
            {
                // This path needs flag32 set and a root status of exactly 0 from lib3c_root; any
                // other status takes the fallback branch.
                if (schedule1.flag32 && lib3c_root.getRootStatus(context) == 0)
                {
                    // Update the latest execution time
                    schedule1.lastRun = new Date().getTime();

                    // The CommandArgs value is passed on to the database constructor unchanged.
                    CommandArgs args = new CommandArgs(8);
                    ComponentDatabase db = new ComponentDatabase(context, args);
                    // Insert a new schedule, otherwise update the stored one
                    if (schedule1.id == -1L)
                    {
                        db.addSchedule(schedule1);
                    }
                    else
                    {
                        try
                        {
                            ContentValues data = new ContentValues();
                            data.put("schedule", schedule1.toString());
                            // The row is matched by the schedule's id, and its schedule column is
                            // replaced with the merged schedule's toString() text.
                            schedule1.id = db.getDB().update("schedule", data, "id = " + schedule1.id, null);
                        }
                        catch (Exception e)
                        {
                            // If the update throws, the old row is deleted by id and the schedule
                            // is added again, so it ends up stored even when the update fails.
                            Log.w("3c.tasker", "Failed to update schedule " + schedule1);
                            try
                            {
                                db.getDB().delete("schedule", "id = '" + schedule1.id + "'", null);
                            }
                            catch (Exception err)
                            {
                                // A failed delete is only logged, and the add below still runs.
                                Log.e("3c.tasker", "Failed to delete schedule " + schedule1);
                            }
                            db.addSchedule(schedule1);
                        }
                    }
                    // Closed after the insert or update path completes.
                    db.close();
                }
                else
                {
                    Object the_plugin = null;
                    try
                    {
                        // The class is looked up and instantiated by name. Any reflection failure
                        // is caught and logged, and the receiver carries on.
                        the_plugin = Class.forName("lib3c.ui.lib3c_tasker").newInstance();
                    }
                    catch (Exception e)
                    {
                        // This app has no tasker of its own to fall back on
                        Log.e("3c.tasker", "Failed to find tasker class", e);
                    }
                }
            }
            else
            {
                // Reached when nb is zero, meaning the merged schedule has no field set.
                Log.w("3c.tasker", "lib3c_task_receiver - no task to run");
            }
        }

        // Runs for every broadcast that reaches this point, with or without schedules and
        // whichever branch was taken.
        new ServiceStartTask(context, 2);
    }

}
