package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import lib3c.db.RefCountedDatabase;

/**
 * A database chosen by its spec; the tasker's one (spec 8) holds the table schedule, one row per
 * schedule string.
 */
public final class ComponentDatabase extends RefCountedDatabase {
    public ComponentDatabase(Context context, DbSpec spec) {
        super(context, spec);
    }

    private void createScheduleTable() {
        getDB().execSQL("create table if not exists schedule (id integer primary key autoincrement, schedule text);");
    }

    public final void addSchedule(TaskSchedule schedule) {
        try {
            createScheduleTable();
            ContentValues values = new ContentValues();
            values.put("schedule", schedule.toString());
            schedule.id = getDB().insert("schedule", null, values);
        } catch (Exception e) {
            Log.e("3c.tasker", "Failed to add schedule " + schedule, e);
        }
    }

    public final ArrayList<TaskSchedule> getSchedules() {
        ArrayList<TaskSchedule> schedules = new ArrayList<>();
        try {
            createScheduleTable();
            try (Cursor cursor = getDB().query("schedule", new String[]{"id", "schedule"}, null, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    TaskSchedule schedule = new TaskSchedule(cursor.getString(1));
                    schedule.id = cursor.getLong(0);
                    schedules.add(schedule);
                }
            }
        } catch (Exception e) {
            Log.e("3c.tasker", "Failed to load schedules", e);
        }
        return schedules;
    }

    /**
     * Records a whole package (null name) or its named components as disabled, for a later
     * restore.
     */
    public final void saveDisabled(String packageName, String name) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("name", name);
        values.put("type", 2);
        try {
            getDB().insert("app_settings", null, values);
        } catch (Exception e) {
            Log.e("3c.apps", "Failed to store fav", e);
        }
    }
}
